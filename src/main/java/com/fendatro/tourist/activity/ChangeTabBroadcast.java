/*
 * Receiver bound to one main activity that switches it to the tab position sent in the broadcast.
 * A broadcast without the position extra selects the destination tab.
 */
package com.fendatro.tourist.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.fendatro.tourist.activity.main.TabbarView;

/**
 * 切换主页tab的广播接收者
 * 
 */
public class ChangeTabBroadcast extends BroadcastReceiver {

	/**
	 * Senders use this action to reach the receiver and put the tab index under
	 * INTENT_KEY_POSITION.
	 */
	public static final String INTENT_FILTER_ACTION = "ChangeTabBroadcast.INTENT_FILTER_ACTION";
	public static final String INTENT_KEY_POSITION = "ChangeTabBroadcast.INTENT_KEY_POSITION";

	/**
	 * Tab changes go straight to this one activity, so the receiver is only useful while that
	 * activity is alive.
	 */
	private FendatroTouristActivity activity;

	public ChangeTabBroadcast(FendatroTouristActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			activity.switchMainTab(intent.getIntExtra(INTENT_KEY_POSITION, TabbarView.MAIN_TAB_DESTINATION));
		}
	}

}
