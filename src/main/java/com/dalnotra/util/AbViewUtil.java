/*
 * Converts dp and sp values to pixels and sets view alpha.
 */
package com.dalnotra.util;

import android.content.Context;
import android.view.View;

/**
 * View工具类
 */
public class AbViewUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 1.5 dp at density
		// 1.5 is 2.25 + 0.5, which gives 2.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		// scaledDensity also follows the user's font size setting.
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** 设置透明度 0~1 */
	public static void setViewAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}
}
