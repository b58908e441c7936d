/*
 * Lets the user pick one of three server rows and hands the choice back to the caller as an Intent
 * result. The starting value is read from FendatroBaseSharedPreference. Row clicks update
 * selectedService and move a single check image. onBackPressed is reached from both the title back
 * button and the system back key, and it returns the current value with RESULT_OK. The third row
 * is revealed only when AbAppData.DEBUG is set.
 */
package com.fendatro.base.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.global.AbAppData;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.base.contants.FendatroServiceUrl;
import com.fendatro.lib.R;

/**
 * 切换服务器
 */
public class ServiceSelectActivity extends FendatroBaseActivity implements
		View.OnClickListener {

	protected Button backButton;
	
	private LinearLayout cnLocalLayout, otherLayout,bbLayout;
	
	private TextView bbTextView;

	private ImageView cnLocalImg, otherImg, bbImg;

	public static final String INTENT_KEY_SELECTED_SERVICE = "ServiceSelectActivity."
			+ "INTENT_KEY_SELECTED_SERVICE";

	// 0：国内服务器，1：其他服务器，99：调试服务器
	private int selectedService = 0;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_service_select);
		setTitleVisible(false);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The stored value is read once at startup. In setViewData, any value other than the BB
		// and OTHER constants falls through to the first row.
		selectedService = new FendatroBaseSharedPreference(this).getServiceSelected();
	}

	@Override
	public void initView() {
		backButton = (Button) findViewById(R.id.service_select_activity_title_back_btn);
		cnLocalLayout = (LinearLayout) findView(R.id.service_select_activity_cn_local_layout);
		cnLocalImg = (ImageView) findView(R.id.service_select_activity_cn_local_iv);
		otherLayout = (LinearLayout) findView(R.id.service_select_activity_other_layout);
		otherImg = (ImageView) findView(R.id.service_select_activity_other_iv);
		bbTextView = (TextView) findView(R.id.service_select_activity_bb_tv);
		bbLayout = (LinearLayout) findView(R.id.service_select_activity_bb_layout);
		bbImg = (ImageView) findView(R.id.service_select_activity_bb_iv);
	}

	@Override
	public void setViewData() {
		// The third row's label and layout are made visible only in debug builds; otherwise their
		// visibility is left as the layout sets it.
		if (AbAppData.DEBUG) {
			bbTextView.setVisibility(View.VISIBLE);
			bbLayout.setVisibility(View.VISIBLE);
		}
		
		// Exactly one check image is made visible, matching the stored selection. The else branch
		// covers the local value and any unrecognized number.
		if (selectedService == FendatroServiceUrl.SELECTED_SERVICE_BB) {
			cnLocalImg.setVisibility(View.GONE);
			otherImg.setVisibility(View.GONE);
			bbImg.setVisibility(View.VISIBLE);
		} else if (selectedService == FendatroServiceUrl.SELECTED_SERVICE_OTHER) {
			cnLocalImg.setVisibility(View.GONE);
			otherImg.setVisibility(View.VISIBLE);
			bbImg.setVisibility(View.GONE);
		} else {
			cnLocalImg.setVisibility(View.VISIBLE);
			otherImg.setVisibility(View.GONE);
			bbImg.setVisibility(View.GONE);
		}

		backButton.setOnClickListener(this);
		cnLocalLayout.setOnClickListener(this);
		otherLayout.setOnClickListener(this);
		bbLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button goes through onBackPressed, so the selection is returned the same way as
		// with the system back key.
		if (v.getId() == R.id.service_select_activity_title_back_btn) {
			onBackPressed();
		} else if (v.getId() == R.id.service_select_activity_cn_local_layout) {
			// Row clicks change only the in-memory choice and the check image; nothing is returned
			// until the user leaves the screen.
			cnLocalImg.setVisibility(View.VISIBLE);
			otherImg.setVisibility(View.GONE);
			bbImg.setVisibility(View.GONE);
			selectedService = FendatroServiceUrl.SELECTED_SERVICE_LOCAL;
		} else if (v.getId() == R.id.service_select_activity_other_layout) {
			cnLocalImg.setVisibility(View.GONE);
			otherImg.setVisibility(View.VISIBLE);
			bbImg.setVisibility(View.GONE);
			selectedService = FendatroServiceUrl.SELECTED_SERVICE_OTHER;
		}  else if (v.getId() == R.id.service_select_activity_bb_layout) {
			cnLocalImg.setVisibility(View.GONE);
			otherImg.setVisibility(View.GONE);
			bbImg.setVisibility(View.VISIBLE);
			selectedService = FendatroServiceUrl.SELECTED_SERVICE_BB;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The result is RESULT_OK even when nothing changed, so the caller has to read this extra
		// to learn which server is chosen.
		intent.putExtra(INTENT_KEY_SELECTED_SERVICE, selectedService);
		setResult(RESULT_OK, intent);
		finish();
	}

}
