package com.fendatro.tourist.activity.booking;

import static org.junit.Assert.assertEquals;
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

import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Book a guide: homepage "预订" -> pre-booking -> identity -> trip with child orders -> contact -> "去支付". */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
	static final String TOURIST = "5600000000001", TOKYO_GUIDE = "55a1b2c3d4e01";

	@Before
	public void newProcess() throws Exception {
		AppRun.newProcess();
	}

	/** The main tabs after a start with the stored login of the seed tourist, the areas synced as the main screen asks. */
	public static Activity main() throws Exception {
		AppRun.savedLogin("8613800000000", "123456");
		return start();
	}

	/** Launcher -> app intro -> main tabs, the areas synced as the main screen asks; no newer version on offer, so no update dialog comes in the middle of a job. */
	public static Activity start() throws Exception {
		String version = "/service/version/device/android";
		int checks = AppRun.server.calls(version);
		AppRun.server.setVersionCode(1);
		try {
			Activity main = AppRun.pastIntro();
			AppRun.service(AreaService.class);
			assertTrue(AppRun.waitFor(() -> FendatroApp.getInstance().getDB_Area().getTp_run("52fdaa7e39c01") > 0 && FendatroApp.isLogin()
					&& AppRun.server.calls(version) > checks));
			return main;
		} finally {
			AppRun.server.setVersionCode(2);
		}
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

	/** The Tokyo guide's homepage, opened as the guide lists open it, its detail loaded. */
	static Activity home() throws Exception {
		Activity home = AppRun.open(new Intent(main(), NewHomepageActivity.class).putExtra(NewHomepageActivity.INTENT_KEY_GUIDE_ID, TOKYO_GUIDE));
		// the whole first load, under its loading dialog that holds back clicks
		assertTrue(AppRun.waitFor(() -> AppRun.texts(home).contains("东京美食与购物一日游") && !ShadowDialog.getLatestDialog().isShowing()));
		return home;
	}

	/** 预订 -> pre-booking -> identity screen, its passport card loaded. */
	static Activity[] toIdentity(Activity home) throws Exception {
		Activity pre = open(home, home.findViewById(R.id.new_home_page_activity_booking_btn));
		Activity ident = open(pre, text(pre, "开始预订"));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(ident).contains("ZHANG SAN")));
		return new Activity[]{pre, ident};
	}

	/** Picks days (offsets from today) on the date screen and returns them to the booking screen. */
	public static void pickDays(Activity booking, int... days) throws Exception {
		Activity date = open(booking, booking.findViewById(R.id.booking_service_date_btn));
		assertTrue(AppRun.waitFor(() -> cell(date, 5).getStatus() != 0));
		for (int d : days) day(date, d);
		date.onBackPressed();
		back(date, booking);
	}

	static void day(Activity date, int plus) {
		CalendarItem c = cell(date, plus);
		AppRun.views(date, TextView.class).stream().filter(x -> x.getTag() == c).findFirst().get().performClick();
	}

	static CalendarItem cell(Activity date, int plus) {
		DateTime d = DateTime.today(TimeZone.getDefault()).plusDays(plus);
		for (TextView v : AppRun.views(date, TextView.class)) {
			if (v.getTag() instanceof CalendarItem && ((CalendarItem) v.getTag()).isCurMonth() && ((CalendarItem) v.getTag()).getDateTime().equals(d))
				return (CalendarItem) v.getTag();
		}
		return null;
	}

	/** Books the Tokyo guide from its homepage: walking days 1 to 3 (2 persons), 2 airport pickups on day 1 if asked, contact, "去支付". */
	public static Activity book(boolean airport) throws Exception {
		Activity[] a = toIdentity(home());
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
			air.findViewById(R.id.booking_service_times_increase_btn).performClick();
			air.findViewById(R.id.booking_service_confirm_btn).performClick();
			assertTrue(AppRun.waitFor(air::isFinishing));
			assertTrue(AppRun.texts(trip).toString(), AppRun.texts(trip).contains("28000.00JPY"));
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

	/** Identity with a passport under review; dates: no overlap with another guide child, consecutive around busy days; persons within min and max. */
	@Test
	public void bookingRules() throws Exception {
		AppRun.server().setPassportStatus(TOURIST, 0);
		Activity home = home(), a[];
		try {
			a = toIdentity(home);
		} finally {
			AppRun.server.setPassportStatus(TOURIST, 1);
		}
		text(a[1], "确定").performClick();
		assertEquals("请填写护照姓名和号码", ShadowToast.getTextOfLatestToast());
		a[1].onBackPressed();
		back(a[1], a[0]);
		assertTrue(a[0].isFinishing());

		a = toIdentity(home);
		text(a[1], "确定").performClick();
		back(a[1], a[0]);
		Activity trip = AppRun.next(a[0]);
		Activity walk = open(trip, trip.findViewById(R.id.ll_bookingtrip_walk));
		// 最少 2 人：可减到 1 人，仍按 2 人计费
		walk.findViewById(R.id.booking_service_person_decrease_btn).performClick();
		assertEquals("2人以下均按2人金额计算", ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.texts(walk).containsAll(Arrays.asList("1人", "1天x2人x3000.00日元=6000.00日元")));
		pickDays(walk, 1, 3);
		walk.findViewById(R.id.booking_service_confirm_btn).performClick();
		assertTrue(AppRun.waitFor(walk::isFinishing));

		Activity car = open(trip, trip.findViewById(R.id.ll_bookingtrip_car));
		for (int i = 0; i < 4; i++) car.findViewById(R.id.booking_service_person_increase_btn).performClick();
		assertEquals("您最多只能选择4人", ShadowToast.getTextOfLatestToast());
		car.findViewById(R.id.booking_service_date_btn).performClick();
		Activity date = AppRun.next(car);
		assertTrue(AppRun.waitFor(() -> cell(date, 5).getStatus() != 0));
		day(date, 2);
		assertEquals("您已预定了当天服务，不能重复预定！", ShadowToast.getTextOfLatestToast());
		day(date, 4);
		day(date, 7);
		assertEquals("所选日期中有不可预定的日期", ShadowToast.getTextOfLatestToast());
		day(date, 9);
		date.onBackPressed();
		back(date, car);
		assertTrue(AppRun.texts(car).toString(), AppRun.texts(car).containsAll(Arrays.asList("4人", "共3天", "3天x4人x6000.00日元=72000.00日元")));

		// 未选日期时接送机至少 1 次
		Activity air = open(trip, trip.findViewById(R.id.ll_bookingtrip_airplane));
		air.findViewById(R.id.booking_service_times_decrease_btn).performClick();
		assertTrue(AppRun.texts(air).toString(), AppRun.texts(air).contains("1次"));
	}

	@Test
	public void bookAGuide() throws Exception {
		Activity pay = book(true);
		assertTrue(pay instanceof PayOrderActivity);
		// 服务端按导游所在地区单价、人数、天数和接送次数算出的总价：28000 日元 × 0.06
		assertTrue(AppRun.texts(pay).toString(), AppRun.texts(pay).containsAll(Arrays.asList("28000.00 日元", "约合1680.00元")));
	}
}
