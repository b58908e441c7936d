package com.fendatro.tourist.activity.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatro.base.calendar.CalendarItem;
import com.fendatro.base.db.area.AreaService;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.guide.NewHomepageActivity;
import com.fendatro.tourist.activity.order.PayOrderActivity;
import com.fendatro.tourist.app.FendatroApp;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J14 book a guide: homepage "预订" -> pre-booking -> identity -> trip with child orders -> contact -> "去支付". */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
	static final String TOURIST = "5600000000001", TOKYO_GUIDE = "55a1b2c3d4e01";

	/** The main tabs after a start with the stored login of the seed tourist, the areas synced as the main screen asks. */
	public static Activity main() throws Exception {
		AppRun.savedLogin("8613800000000", "123456");
		Activity guide = AppRun.follow(AppRun.launch());
		guide.finish();
		Activity main = AppRun.next(guide);
		AppRun.service(AreaService.class);
		assertTrue(AppRun.waitFor(() -> FendatroApp.getInstance().getDB_Area().getTp_run("52fdaa7e39c01") > 0 && FendatroApp.isLogin()));
		// the start offers the newer version that the server has (FendatroUpdateDialog): left unanswered
		assertTrue(AppRun.waitFor(() -> shadowOf(main).getNextStartedActivity() != null));
		return main;
	}

	/** Hands the result the finished child set back to the activity that started it. */
	public static void back(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppRun.idle();
	}

	public static View text(Activity a, String t) {
		return text(a.getWindow().getDecorView(), t);
	}

	/** The view under root that shows exactly this text (a screen's or a dialog's). */
	public static View text(View root, String t) {
		if (root instanceof TextView && t.contentEquals(((TextView) root).getText())) return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = text(((ViewGroup) root).getChildAt(i), t);
			if (v != null) return v;
		}
		return null;
	}

	public static Activity open(Activity from, View v) throws Exception {
		v.performClick();
		return AppRun.next(from);
	}

	/** Guide homepage -> 预订 -> pre-booking -> identity screen, its passport card loaded. */
	static Activity[] toIdentity() throws Exception {
		Intent i = new Intent(main(), NewHomepageActivity.class).putExtra(NewHomepageActivity.INTENT_KEY_GUIDE_ID, TOKYO_GUIDE);
		Activity home = AppRun.open(i);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(home).contains("东京美食与购物一日游")));
		Activity pre = open(home, home.findViewById(R.id.new_home_page_activity_booking_btn));
		Activity ident = open(pre, text(pre, "开始预订"));
		AppRun.waitFor(() -> !AppRun.texts(ident).contains("未验证"));
		return new Activity[]{pre, ident};
	}

	/** Picks days (offsets from today) on the date screen and returns them to the booking screen. */
	public static void pickDays(Activity booking, int... days) throws Exception {
		Activity date = open(booking, booking.findViewById(R.id.booking_service_date_btn));
		assertTrue(AppRun.waitFor(() -> cell(date, 5).getStatus() != 0));
		for (int d : days) {
			View v = AppRun.views(date, TextView.class).stream().filter(x -> x.getTag() == cell(date, d)).findFirst().get();
			v.performClick();
		}
		date.onBackPressed();
		back(date, booking);
	}

	static CalendarItem cell(Activity date, int plus) {
		DateTime d = DateTime.today(TimeZone.getDefault()).plusDays(plus);
		for (TextView v : AppRun.views(date, TextView.class)) {
			if (v.getTag() instanceof CalendarItem && ((CalendarItem) v.getTag()).isCurMonth() && ((CalendarItem) v.getTag()).getDateTime().equals(d))
				return (CalendarItem) v.getTag();
		}
		return null;
	}

	/** Books the Tokyo guide from its homepage: walking days 1 to 3 (2 persons), an airport pickup on day 1 if asked, contact, "去支付". */
	public static Activity book(boolean airport) throws Exception {
		Activity[] a = toIdentity();
		Activity pre = a[0], ident = a[1];
		assertTrue(AppRun.texts(ident).contains("已验证"));
		text(ident, "确定").performClick();
		back(ident, pre);
		Activity trip = AppRun.next(pre);

		Activity walk = open(trip, trip.findViewById(R.id.ll_bookingtrip_walk));
		pickDays(walk, 1, 3);
		assertTrue(AppRun.texts(walk).contains("3天x2人x3000.00日元=18000.00日元"));
		walk.findViewById(R.id.booking_service_confirm_btn).performClick();
		assertTrue(AppRun.waitFor(walk::isFinishing));
		if (airport) {
			Activity air = open(trip, trip.findViewById(R.id.ll_bookingtrip_airplane));
			pickDays(air, 1);
			air.findViewById(R.id.booking_service_confirm_btn).performClick();
			assertTrue(AppRun.waitFor(air::isFinishing));
			assertTrue(AppRun.texts(trip).toString(), AppRun.texts(trip).contains("23000.00JPY"));
		}

		Activity contact = open(trip, trip.findViewById(R.id.ll_bookingtrip_contact_method));
		AppRun.waitFor(() -> AppRun.texts(contact).contains("已验证"));
		text(contact, "确定").performClick();
		assertTrue(AppRun.waitFor(contact::isFinishing));
		back(contact, trip);

		trip.findViewById(R.id.btn_bookingtrip_pay_go).performClick();
		assertTrue(AppRun.waitFor(trip::isFinishing));
		return AppRun.next(trip);
	}

	@Test
	public void bookAGuide() throws Exception {
		Activity pay = book(true);
		// 服务端按导游所在地区单价、人数、天数算出的总价：23000 日元 × 0.06
		assertTrue(AppRun.texts(pay).toString(), AppRun.texts(pay).containsAll(java.util.Arrays.asList("23000.00 日元", "约合1380.00元")));
	}
}
