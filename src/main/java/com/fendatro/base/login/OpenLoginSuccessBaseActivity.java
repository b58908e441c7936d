/*
 * Shown after a third-party login succeeds, and lets the user either complete their profile or go
 * straight to the main screen. Subclasses decide what each choice does by implementing
 * doCompleteInfo and startMainScreen. The back button, the enter button and the system back key
 * all call startMainScreen.
 */
package com.fendatro.base.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.lib.R;

/**
 * 第三方登录成功界面，用于返回还是进入完善信息界面功能
 * 
 */
public abstract class OpenLoginSuccessBaseActivity extends FendatroBaseActivity implements View.OnClickListener {

	
	private Button backButton;
	private Button completeInfoButton;
	private Button enterButton;
	
	
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_open_login_success);
		setTitleVisible(false);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
	}

	@Override
	public void initView() {
		backButton = (Button) findViewById(R.id.open_login_success_activity_title_back_btn);
		completeInfoButton = (Button) findViewById(R.id.open_login_success_activity_complete_info_btn);
		enterButton = (Button) findViewById(R.id.open_login_success_activity_enter_btn);
	}

	@Override
	public void setViewData() {
		backButton.setOnClickListener(this);
		completeInfoButton.setOnClickListener(this);
		enterButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.open_login_success_activity_complete_info_btn){
			//完善信息
			doCompleteInfo();
		}else if(v.getId() == R.id.open_login_success_activity_enter_btn 
				|| v.getId() == R.id.open_login_success_activity_title_back_btn){
			//直接进入主界面
			startMainScreen();
		}
	}
	
	/**
	 * 完善信息
	 */
	protected abstract void doCompleteInfo();
	/**
	 * 直接进入主界面
	 */
	protected abstract void startMainScreen();

	/**
	 * Back goes to the main screen instead of simply closing, which is the same as the title back
	 * button.
	 */
	@Override
	public void onBackPressed() {
		startMainScreen();
	}
	
	
	
}
