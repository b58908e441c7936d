package com.dalnotra.view.util;

import android.content.Context;

/**
 * 保存各界面的最后刷新时间
 */
public class RefreshViewTool {
	private static final String PREFS_NAME = "refresh_time";

	/** 没有记录时返回"" */
	public static String getRefreshTime(Context context, String key) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveRefreshTime(Context context, String key, String time) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, time).commit();
	}
}
