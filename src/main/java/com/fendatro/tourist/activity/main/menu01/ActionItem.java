/*
 * One entry of the title pop-up menu, holding its text and an icon loaded once from a drawable
 * resource.
 */
package com.fendatro.tourist.activity.main.menu01;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 标题弹出菜单的一项：文字和左侧图标
 */
public class ActionItem {
	// 菜单文字
	public CharSequence mTitle;
	// 菜单图标
	public Drawable mDrawable;

	public ActionItem(Context context, String title, int drawableId) {
		this.mTitle = title;
		// An id with no drawable fails here in the constructor with Resources.NotFoundException.
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}
}
