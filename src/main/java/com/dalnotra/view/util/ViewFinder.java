package com.dalnotra.view.util;

import android.app.Activity;
import android.view.View;

/**
 * 查找View，免去强制转换
 */
public class ViewFinder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View rootView, int id) {
		return (T) rootView.findViewById(id);
	}
}
