package com.fendatro.tourist.activity.setting;

import com.fendatro.base.tourist.BaseUserHomepageActivity;
import com.fendatro.tourist.app.FendatroApp;

/**
 * 个人主页
 */
public class UserHomepageActivity extends BaseUserHomepageActivity {
	@Override
	protected void initUserId() {
		// Shows the logged-in user's own homepage, using the id and bean from FendatroApp.
		userId = FendatroApp.getUserLoginId();
	}
	
	@Override
	protected void initUserInfoBean() {
		userInfoBean = FendatroApp.getUserInfoBean();
	}
	
}
