/*
 * Adapts the shared settings screen for the tourist app. It shows the main-video row, which opens
 * AppGuideActivity2 with flag 1, and broadcasts a tab change when logout starts. On logout success
 * it resets the launcher shortcut badge to "0", returns RESULT_OK and finishes.
 */
package com.fendatro.tourist.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dalnotra.util.AppShortCutUtil;
import com.fendatro.base.setting.BaseSettingActivity;
import com.fendatro.tourist.R;
import com.fendatro.tourist.StartActivity;
import com.fendatro.tourist.activity.AppGuideActivity2;
import com.fendatro.tourist.activity.main.TabbarView;

/**
 * 设置页面
 */
public class SettingActivity extends BaseSettingActivity {
	@Override
	public void setViewData() {
		super.setViewData();
		mainVideoLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void startMainVideo() {
		Intent videoIntent = new Intent(this, AppGuideActivity2.class);
		videoIntent.putExtra("flag", 1);
		startActivity(videoIntent);
	}
	
	@Override
	protected void startLogout() {
		sendChangeTabBroadcast();
	}
	
	@Override
	protected void logoutSuccess() {
		// 退出成功，则修改应用图标数字
		AppShortCutUtil.addNumShortCut(this, StartActivity.class, 
				false, "0", true, getString(R.string.app_name), 
				R.drawable.ic_fendatro_tourist);
		// MineFragment's onActivityResult checks for this RESULT_OK under its settings request
		// code.
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	private void sendChangeTabBroadcast() {
		Intent intent = new Intent("ChangeTabBroadcast.INTENT_FILTER_ACTION");
		intent.putExtra("ChangeTabBroadcast.INTENT_KEY_POSITION", TabbarView.MAIN_TAB_DESTINATION);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

}
