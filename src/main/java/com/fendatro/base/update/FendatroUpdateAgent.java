/*
 * Checks for a new app version through the Umeng update agent and, when there is one, opens
 * FendatroUpdateDialog over the current activity. Both public entry points first call init, which
 * starts the check with Umeng's automatic popup turned off, and then register a listener that acts
 * on the status code. Only a status of 0 leads to the dialog. startUpdate stays silent when
 * nothing is new, while startUpdateManual shows an "already latest" toast. The static
 * isForceUpdate flag is cleared by init, set in showUpdateDialog from the online config parameter
 * force_update, and passed to the dialog as an intent extra.
 */
package com.fendatro.base.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.T;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.fendatro.base.ScreenManager;

public class FendatroUpdateAgent {

	/**
	 * Shared by every call: isForceUpdate() returns it and showUpdateDialog copies it into the
	 * dialog's intent.
	 */
	private static boolean isForceUpdate = false;

	private static void init(Context context) {
		UmengUpdateAgent.setUpdateOnlyWifi(false);// 是否只在wifi下进行更新
		UmengUpdateAgent.setUpdateAutoPopup(false);// 设置自动更新提醒，这里是不提醒，为的是自定义提醒样式
		UmengUpdateAgent.update(context);
		isForceUpdate = false;
	}

	public static void startUpdate(Context context) {
		init(context);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					L.d("有更新");
					showUpdateDialog(updateInfo);
					break;
				case 1: // has no update
					L.d("没有更新");
					break;
				case 2: // none wifi
					L.d("没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					L.d("更新超时");
					break;
				}
			}
		});
		MobclickAgent.updateOnlineConfig(context);
	}

	public static void startUpdateManual(Context context) {
		init(context);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					L.d("有更新");
					showUpdateDialog(updateInfo);
					break;
				case 1: // has no update
					L.d("没有更新");
					T.show(ScreenManager.getInstance().currentActivity(), "已经是最新版本");
					break;
				case 2: // none wifi
					L.d("没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					L.d("更新超时");
					break;
				}
			}
		});
		MobclickAgent.updateOnlineConfig(context);
	}

	private static void showUpdateDialog(UpdateResponse updateInfo) {
		Activity mActivity = ScreenManager.getInstance().currentActivity();
		String force_update = MobclickAgent.getConfigParams(mActivity,
				"force_update");
		// Only the exact string "true" turns forced mode on; a missing, empty or different value
		// leaves the flag unchanged.
		if (!AbStrUtil.isEmpty(force_update)&& force_update.equals("true")) {
			isForceUpdate = true;
		}
		Intent intent = new Intent(mActivity,
				FendatroUpdateDialog.class);
		// NEW_TASK lets the start work even when the activity context is not used as a task
		// parent, and SINGLE_TOP stops a repeated check from stacking a second dialog on top of
		// one already showing.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(FendatroUpdateDialog.INTENT_KEY_UPDATE_RESPONSE, updateInfo);
		intent.putExtra(FendatroUpdateDialog.INTENT_KEY_FORCE_UPDATE, isForceUpdate);
		mActivity.startActivity(intent);
	}

	public static boolean isForceUpdate() {
		return isForceUpdate;
	}

}
