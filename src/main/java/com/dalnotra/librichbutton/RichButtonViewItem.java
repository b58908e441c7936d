/*
 * Lets an existing View serve as one row's content in RichButtonWigdet.
 */
package com.dalnotra.librichbutton;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 以自定义View为内容的一项（如头部、底部）
 */
public class RichButtonViewItem extends RichButtonBaseItem {
	private final View view;

	public RichButtonViewItem(View view) {
		this.view = view;
	}

	@Override
	View createView(Context context) {
		// The same view is returned on every commit, so it is first detached from its old row,
		// because a View can have only one parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}
}
