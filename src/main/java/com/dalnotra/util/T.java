/*
 * Shows long or short toasts through the application context, so a toast holds no reference to an
 * Activity.
 */
package com.dalnotra.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class T {

	public static void show(Context context, CharSequence msg) {
		Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	public static void showShort(Context context, CharSequence msg) {
		Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
