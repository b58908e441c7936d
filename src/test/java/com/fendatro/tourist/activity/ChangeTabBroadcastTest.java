/*
 * Checks that a local change-tab broadcast moves the main screen back to the first tab and off the
 * Mine tab's content.
 */
package com.fendatro.tourist.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The change-tab broadcast (sent after a logout or a payment) switches the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class ChangeTabBroadcastTest {

	@Before
	public void newProcess() throws Exception {
		// Clears the statics, including the LocalBroadcastManager instance, so receivers
		// registered by earlier tests' screens do not get this broadcast.
		AppRun.newProcess();
	}

	@Test
	public void broadcastSwitchesTheTab() throws Exception {
		AppRun.server();
		AppRun.savedLogin("8613800000000", "123456");
		Activity main = AppRun.pastIntro();
		main.findViewById(R.id.main_activity_tab_my_ll).performClick();
		// The Mine tab content appears only after its loads, hence the wait rather than a single
		// idle.
		assertTrue(AppRun.waitFor(() -> AppRun.texts(main).contains("身份认证")));
		// as MineFragment sends it after a logout from Settings
		Intent intent = new Intent(ChangeTabBroadcast.INTENT_FILTER_ACTION).putExtra(ChangeTabBroadcast.INTENT_KEY_POSITION, 0);
		LocalBroadcastManager.getInstance(main).sendBroadcast(intent);
		AppRun.idle();
		// Position 0 is the destination tab, which should now be selected.
		assertTrue(main.findViewById(R.id.main_activity_tab_destination_ll).isSelected());
		assertTrue(AppRun.texts(main).contains("目的地") && !AppRun.texts(main).contains("身份认证"));
	}
}
