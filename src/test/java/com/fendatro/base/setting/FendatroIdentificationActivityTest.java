/*
 * Checks that the passport screen returns a successful result only when the replacement server
 * reports the tourist's passport as verified. Each test begins as a new process with the server
 * running and the seed tourist's login saved and then restored by a launch. confirm() opens the
 * screen, waits for its card to show the status the server was given, and clicks 确定.
 */
package com.fendatro.base.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.fendatro.base.common.FendatroCardView;
import com.fendatro.tourist.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The passport check answers RESULT_OK with INTENT_KEY_IS_SUCCESS for a verified passport only. */
@RunWith(RobolectricTestRunner.class)
public class FendatroIdentificationActivityTest {
	/**
	 * Server-side id of the seed tourist whose passport status the tests change.
	 */
	static final String ME = "5600000000001";

	@Before
	public void newProcess() throws Exception {
		AppRun.newProcess();
		AppRun.server();
		AppRun.savedLogin("8613800000000", "123456");
		AppRun.launch(); // restores the saved login
	}

	@After
	public void verified() {
		// The server object is static and outlives each test, so a status left at 0 would reach
		// later tests.
		AppRun.server.setPassportStatus(ME, 1);
	}

	/** The screen as MineFragment opens it, its passport card loaded, after a click on 确定. */
	static Activity confirm(int status) throws Exception {
		Activity a = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), FendatroIdentificationActivity.class));
		FendatroCardView card = AppRun.views(a, FendatroCardView.class).get(0);
		// The card loads from a server reply on the main looper, so clicking before this returns
		// would act on an unloaded card.
		assertTrue(AppRun.waitFor(() -> card.getStatus() == status));
		// The button is matched by its label rather than an id, and every button showing 确定 is
		// clicked.
		for (Button b : AppRun.views(a, Button.class)) {
			if ("确定".contentEquals(b.getText())) b.performClick();
		}
		AppRun.idle();
		return a;
	}

	@Test
	public void resultOnlyForAVerifiedPassport() throws Exception {
		AppRun.server.setPassportStatus(ME, 0); // 审核中
		Activity a = confirm(0);
		// Status 0 keeps the screen open and sets no result.
		assertFalse(a.isFinishing());
		assertEquals("请填写护照姓名和号码", ShadowToast.getTextOfLatestToast());

		AppRun.server.setPassportStatus(ME, 1);
		a = confirm(1);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra(FendatroIdentificationActivity.INTENT_KEY_IS_SUCCESS, false));
	}
}
