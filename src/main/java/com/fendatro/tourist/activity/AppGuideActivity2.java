/*
 * Guide screen that, when it finishes, opens the main tabs with its own extras unless it was
 * started with flag 1, so the first-launch path continues to the home screen.
 */
package com.fendatro.tourist.activity;

import android.content.Intent;

import com.fendatro.tourist.activity.main.menu01.guide.UseFendatroGuideActivity;

/**
 * 应用介绍页。首次启动时由StartActivity打开，看完后进入主页；
 * 从设置页打开（flag=1）时看完只关闭
 */
public class AppGuideActivity2 extends UseFendatroGuideActivity {

	@Override
	public void finish() {
		// The isFinishing check keeps a repeated finish call from starting the main screen a
		// second time.
		if (!isFinishing() && getIntent().getIntExtra("flag", 0) != 1) {
			Intent intent = new Intent(this, FendatroTouristActivity.class);
			intent.putExtras(getIntent());
			startActivity(intent);
		}
		super.finish();
	}
}
