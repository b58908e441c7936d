package com.dalnotra.widget.quickActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * QuickActionWidget中的一项：图标和标题
 */
public class QuickAction {
	public Drawable mDrawable;
	public CharSequence mTitle;

	/**
	 * @param drawableRes 图标，0为无图标
	 */
	public QuickAction(Context context, int drawableRes, String title) {
		this(drawableRes == 0 ? null : context.getResources().getDrawable(drawableRes), title);
	}

	public QuickAction(Drawable drawable, String title) {
		mDrawable = drawable;
		mTitle = title;
	}
}
