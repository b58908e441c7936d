/*
 * Shows a web page on a portrait-only screen. The title and URL come from the launching intent
 * under the two keys below. The title bar is restyled, tapping its logo closes the screen, and the
 * URL is loaded last.
 */
package com.fendatro.base.common;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.dalnotra.web.FinalWebActivity;
import com.fendatro.lib.R;

/**
 * 显示网页（关于我们、服务条款、免责申明等）
 */
public class FendatroWebActivity extends FinalWebActivity {

	/**
	 * Callers put the page title and the URL as string extras under these keys. getStringExtra
	 * returns null for any extra that was not supplied.
	 */
	public static final String INTENT_KEY_WEB_TITLE = "FendatroWebActivity.INTENT_KEY_WEB_TITLE";
	public static final String INTENT_KEY_WEB_URL = "FendatroWebActivity.INTENT_KEY_WEB_URL";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏显示
		init1(R.color.title_color, R.drawable.btn_back_white, getIntent().getStringExtra(INTENT_KEY_WEB_TITLE));
		getAbTitleBar().getTitleTextButton().setTextColor(getResources().getColor(R.color.text_title));
		getAbTitleBar().setTitleTextSize(18);
		getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadUrl(getIntent().getStringExtra(INTENT_KEY_WEB_URL));
	}
}
