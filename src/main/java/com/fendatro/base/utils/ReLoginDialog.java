/*
 * Shows one non-cancelable dialog saying the login has expired, on top of the current activity.
 * Its only button opens the login screen. If no usable activity is available, it goes straight to
 * login.
 */
package com.fendatro.base.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.ScreenManager;

/**
 * 登录失效（code 1004）提示框，确认后清除登录信息并进入登录界面
 */
public class ReLoginDialog {
	/** 同时只显示一个 */
	private static FendatroCustomDialog showingDialog = null;

	public void show() {
		if (showingDialog != null && showingDialog.isShowing()) {
			return;
		}
		Activity activity = ScreenManager.getInstance().currentActivity();
		// 没有可用的界面时直接进入登录界面
		if (activity == null || activity.isFinishing()) {
			FendatroBaseApp.getInstance().startLoginScreen();
			return;
		}
		showingDialog = new FendatroCustomDialog(activity).setTitleText("提示")
				.setMessageText("您的登录已失效，请重新登录")
				.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FendatroBaseApp.getInstance().startLoginScreen();
					}
				});
		// Not cancelable, so back or an outside tap cannot hide it. The button is the only way on.
		showingDialog.setCancelable(false);
		showingDialog.show();
	}
}
