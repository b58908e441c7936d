/*
 * Launch screen with no layout that chooses the next screen in setViewData. On first launch it
 * opens the guide, and otherwise the main tabs. It forwards its own intent extras, marks a
 * logged-in start for token renewal, and finishes itself.
 */
package com.fendatro.tourist;

import android.content.Intent;
import android.os.Bundle;

import com.fendatro.base.BaseStartActivity;
import com.fendatro.tourist.activity.AppGuideActivity2;
import com.fendatro.tourist.activity.FendatroTouristActivity;
import com.fendatro.tourist.app.FendatroApp;

/**
 * 启动页：恢复保存的登录信息，首次启动显示应用介绍，否则进入主页
 */
public class StartActivity extends BaseStartActivity {

	/** 是否已显示过应用介绍 */
	private static final String KEY_APP_GUIDE_SHOWN = "StartActivity.KEY_APP_GUIDE_SHOWN";

	@Override
	public void loadXml() {
		// 启动后直接跳转，无需布局
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// 登录信息已由BaseStartActivity从SharedPreference恢复
	}

	@Override
	public void initView() {
	}

	@Override
	public void setViewData() {
		Intent intent;
		FendatroSharedPreference sharedPreference = FendatroSharedPreference.getInstance();
		// The flag is saved before the guide starts, so the guide shows only once even if the user
		// leaves it early; any later launch reads true and goes straight to the main tabs.
		if (!sharedPreference.readBoolean(KEY_APP_GUIDE_SHOWN, false)) {
			sharedPreference.saveData(KEY_APP_GUIDE_SHOWN, true);
			intent = new Intent(this, AppGuideActivity2.class);
		} else {
			intent = new Intent(this, FendatroTouristActivity.class);
		}
		// 崩溃后重启等参数交给下一个界面
		intent.putExtras(getIntent());
		// When the guide comes first, AppGuideActivity2 copies these extras on to the main screen,
		// so the renew-token flag still reaches it.
		if (FendatroApp.isLogin()) {
			intent.putExtra(FendatroTouristActivity.INTENT_KEY_IS_NEED_RENEW_TOKEN, true);
		}
		startActivity(intent);
		// Finishing takes the launch screen off the back stack, so Back from the next screen does
		// not return here.
		finish();
	}
}
