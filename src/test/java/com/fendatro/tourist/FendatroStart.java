package com.fendatro.tourist;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the replacement server, then the app under Robolectric from its launcher, following
 * the screens it opens; prints where it got to. Run by the README's start command, not by CI.
 */
@RunWith(RobolectricTestRunner.class)
public class FendatroStart {
	@Test
	public void start() throws Exception {
		System.out.println("server: " + AppRun.server().baseUrl());
		Activity a = AppRun.follow(AppRun.launch());
		AppRun.waitFor(() -> false);
		System.out.println("activity: " + a.getClass().getName());
		System.out.println("texts: " + AppRun.texts(a));
	}
}
