/*
 * Start-page base that records that the process has passed the start page, which BaseMainActivity
 * checks when it is restored. It also clears the saved login when the last login is too old.
 */
package com.fendatro.base;

import android.os.Bundle;

import com.fendatro.base.contants.FendatroConstant;

/**
 * 启动页基类：记录应用已经过启动页，并作废长时间未登录的登录信息
 */
public abstract class BaseStartActivity extends FendatroBaseActivity {
	/** 本进程是否已经过启动页 */
	private static boolean isAppStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isAppStarted = true;
		// 超过OUT_LINE_DAYS天没有登录或刷新token，需要重新登录
		if (FendatroBaseApp.getUserLoginBean() != null) {
			long lastLoginTime = FendatroBaseApp.getFendatroSharef().getLastLoginTime();
			// Times are in seconds. If OUT_LINE_DAYS were 7, a login older than 604800 seconds
			// would clear the cache, and a stored time of 0 never expires.
			if (lastLoginTime > 0 && System.currentTimeMillis() / 1000 - lastLoginTime > FendatroConstant.OUT_LINE_DAYS * 24L * 3600) {
				FendatroBaseApp.getInstance().clearLoginCache();
			}
		}
		super.onCreate(savedInstanceState);
	}

	/** 本进程是否已经过启动页，主界面据此判断是否是进程被回收后的直接恢复 */
	public static boolean isAppStarted() {
		return isAppStarted;
	}
}
