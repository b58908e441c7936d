package com.fendatro.tourist.activity.main.menu02;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.guide.NewHomepageActivity;
import com.fendatro.tourist.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}
	static View find(Activity a, String text) { return find(a.getWindow().getDecorView(), text); }

	@Test
	public void explore() throws Exception {
		AppRun.server();
		Activity login = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.login_activity_phone_et)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_activity_password)).setText("123456");
		login.findViewById(R.id.login_activity_login_btn).performClick();
		AppRun.waitFor(() -> FendatroBaseApp.isLogin());
		Activity intro = AppRun.follow(AppRun.launch());
		intro.finish();
		Activity main = AppRun.next(intro);
		System.out.println("MAIN " + main.getClass() + " " + AppRun.texts(main));
		Activity home = AppRun.open(new Intent(main, NewHomepageActivity.class).putExtra(NewHomepageActivity.INTENT_KEY_GUIDE_ID, "55a1b2c3d4e01"));
		AppRun.waitFor(() -> false);
		System.out.println("HOME " + AppRun.texts(home));
		home.findViewById(R.id.new_home_page_activity_contact_btn).performClick();
		Activity pre = AppRun.next(home);
		System.out.println("PRE " + pre + " " + AppRun.texts(pre) + ShadowToast.getTextOfLatestToast());
		find(pre, "去认证").performClick();
		Intent idIntent = shadowOf(pre).getNextStartedActivityForResult().intent;
		Activity ident = AppRun.open(idIntent);
		AppRun.waitFor(() -> false);
		System.out.println("ID " + AppRun.texts(ident));
	}
}
