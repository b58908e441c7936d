package com.fendatro.tourist.activity.booking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.base.calendar.CalendarItem;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.guide.NewHomepageActivity;
import com.fendatro.tourist.activity.login.LoginActivity;
import com.fendatro.tourist.app.FendatroApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hirondelle.date4j.DateTime;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
	static Activity login() throws Exception {
		AppRun.server();
		Activity a = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) a.findViewById(R.id.login_activity_phone_et)).setText("13800000000");
		((EditText) a.findViewById(R.id.login_activity_password)).setText("123456");
		a.findViewById(R.id.login_activity_login_btn).performClick();
		assertTrue(AppRun.waitFor(FendatroApp::isLogin));
		return a;
	}

	static View find(View v, java.util.function.Predicate<View> p) {
		if (p.test(v)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), p);
				if (f != null) return f;
			}
		}
		return null;
	}

	static View text(Activity a, String t) {
		return find(a.getWindow().getDecorView(), v -> v instanceof TextView && t.contentEquals(((TextView) v).getText()));
	}

	static void day(Activity a, int plus) {
		DateTime d = DateTime.today(TimeZone.getDefault()).plusDays(plus);
		find(a.getWindow().getDecorView(), v -> v.getTag() instanceof CalendarItem && ((CalendarItem) v.getTag()).isCurMonth()
				&& ((CalendarItem) v.getTag()).getDateTime().equals(d)).performClick();
	}

	/** 把 child 的结果交回 parent */
	static void back(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppRun.idle();
	}

	@Test
	public void bookAGuide() throws Exception {
		login();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewHomepageActivity.class);
		i.putExtra(NewHomepageActivity.INTENT_KEY_GUIDE_ID, "55a1b2c3d4e01");
		Activity home = AppRun.open(i);
		AppRun.waitFor(() -> false);
		System.out.println("HOME " + AppRun.texts(home));
		home.findViewById(R.id.new_home_page_activity_booking_btn).performClick();
		Activity pre = AppRun.next(home);
		System.out.println("PRE " + pre + " " + ShadowToast.getTextOfLatestToast());
		text(pre, "开始预订").performClick();
		Activity ident = AppRun.next(pre);
		AppRun.waitFor(() -> false);
		System.out.println("IDENT " + AppRun.texts(ident));
		find(ident.getWindow().getDecorView(), v -> v instanceof android.widget.Button && "确定".contentEquals(((TextView) v).getText())).performClick();
		assertTrue(ident.isFinishing());
		back(ident, pre);
		Activity trip = AppRun.next(pre);
		System.out.println("TRIP " + AppRun.texts(trip));
		trip.findViewById(R.id.ll_bookingtrip_walk).performClick();
		Activity walk = AppRun.next(trip);
		System.out.println("WALK " + AppRun.texts(walk));
		walk.findViewById(R.id.booking_service_date_btn).performClick();
		Activity date = AppRun.next(walk);
		AppRun.waitFor(() -> false);
		day(date, 1);
		day(date, 3);
		date.onBackPressed();
		back(date, walk);
		System.out.println("WALK2 " + AppRun.texts(walk));
		walk.findViewById(R.id.booking_service_confirm_btn).performClick();
		AppRun.waitFor(walk::isFinishing);
		System.out.println("TRIP2 " + AppRun.texts(trip) + " " + ShadowToast.getTextOfLatestToast());
		trip.findViewById(R.id.ll_bookingtrip_contact_method).performClick();
		Activity contact = AppRun.next(trip);
		AppRun.waitFor(() -> false);
		System.out.println("CONTACT " + AppRun.texts(contact));
		text(contact, "确定").performClick();
		AppRun.waitFor(contact::isFinishing);
		back(contact, trip);
		System.out.println("TRIP3 " + AppRun.texts(trip) + " " + ShadowToast.getTextOfLatestToast());
		trip.findViewById(R.id.btn_bookingtrip_pay_go).performClick();
		AppRun.waitFor(trip::isFinishing);
		Activity pay = AppRun.next(trip);
		System.out.println("PAY " + AppRun.texts(pay) + " " + ShadowToast.getTextOfLatestToast());
	}
}
