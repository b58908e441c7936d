/*
 * Logging wrapper that writes to Logcat only while AbAppData.DEBUG is set. The one-argument forms
 * use a fixed default tag.
 */
package com.dalnotra.util;

import android.util.Log;

import com.dalnotra.global.AbAppData;

/**
 * 日志工具类，只在调试模式下输出
 */
public class L {
	private static final String TAG = "dalnotra";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		// String.valueOf prints a null message as the text "null".
		if (AbAppData.DEBUG)
			Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (AbAppData.DEBUG)
			Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (AbAppData.DEBUG)
			Log.e(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		if (AbAppData.DEBUG)
			Log.v(tag, String.valueOf(msg));
	}
}
