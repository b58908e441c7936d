package com.fendatro.tourist;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.tourist.activity.AppGuideActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the replacement server, then the app under Robolectric from its launcher, following
 * the screens it opens; prints where it got to. Run by the README's start command, not by CI.
 * -Dfendatro.login=PHONE:PASSWORD starts with that login saved, as after an earlier run.
 */
@RunWith(RobolectricTestRunner.class)
public class FendatroStart {
	@Test
	public void start() throws Exception {
		System.out.println("server: " + AppRun.server().baseUrl());
		String login = System.getProperty("fendatro.login");
		if (login != null) {
			AppRun.savedLogin(login.split(":")[0], login.split(":")[1]);
		}
		Activity a = AppRun.follow(AppRun.launch());
		if (a instanceof AppGuideActivity2) {
			// a first run stops on the app intro: leave it by its back button, as a user does
			a.findViewById(R.id.use_fendatro_introduce_back_btn).performClick();
			a = AppRun.next(a);
		}
		AppRun.waitFor(() -> false);
		System.out.println("user: " + (FendatroBaseApp.isLogin() ? FendatroBaseApp.getUserName() : "not logged in"));
		print(a);
		Activity top = AppRun.follow(a);
		if (top != a) {
			System.out.print("over it, ");
			print(top);
		}
	}

	static void print(Activity a) {
		System.out.println("activity: " + a.getClass().getName());
		if (a instanceof FragmentActivity) {
			for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
				if (f != null && f.isVisible()) System.out.println("tab: " + f.getClass().getSimpleName());
			}
		}
		System.out.println("texts: " + AppRun.texts(a));
	}
}
