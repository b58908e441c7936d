/*
 * Walks the sign-up path through real screens against a stub server: the main tabs, the login home
 * from the My tab, registration, and then the success screen. The success screen's complete-info
 * button must finish every screen above the main tabs and start the identification screen.
 */
package com.fendatro.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fendatro.base.setting.FendatroIdentificationActivity;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.login.OpenLoginSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screen stack: a finished sign-up closes every screen but the main tabs (popAllActivityExceptOne). */
@RunWith(RobolectricTestRunner.class)
public class ScreenManagerTest {

	@Before
	public void newProcess() throws Exception {
		// Runs before each test so that every test starts from a new-process state.
		AppRun.newProcess();
	}

	@Test
	public void signUpDoneLeavesOnlyTheMainTabs() throws Exception {
		AppRun.server();
		Activity main = AppRun.pastIntro();
		main.findViewById(R.id.main_activity_tab_my_ll).performClick();
		Activity home = AppRun.next(main);
		home.findViewById(R.id.login_home_activity_register_btn).performClick();
		Activity register = AppRun.next(home);
		// as RegisterInfoActivity opens it once the account is made
		Activity success = AppRun.open(new Intent(register, OpenLoginSuccessActivity.class));
		// Opening the success screen puts it on top of the ScreenManager stack.
		assertEquals(success, ScreenManager.getInstance().currentActivity());
		success.findViewById(R.id.open_login_success_activity_complete_info_btn).performClick();
		// The login home, registration and success screens all close, while the main tabs stay and
		// become current again.
		assertTrue(home.isFinishing() && register.isFinishing() && success.isFinishing());
		assertFalse(main.isFinishing());
		assertEquals(main, ScreenManager.getInstance().currentActivity());
		// The button also starts FendatroIdentificationActivity, so it clears the stack and moves
		// on in a single step.
		assertEquals(FendatroIdentificationActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
	}
}
