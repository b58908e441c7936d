/*
 * An EmptyView with setters that forward to the base class's text and icon methods.
 */
package com.fendatro.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalnotra.view.EmptyView;

/**
 * 空布局：图标 + 提示语，用于列表无数据、加载失败等状态（大小由所在的父布局决定）
 */
public class FendatroEmptyView extends EmptyView {

	public FendatroEmptyView(Context context) {
		// Passes no attributes, the same as building the view in code.
		super(context, null);
	}

	public FendatroEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置提示语 */
	public void setTips(String tips) {
		setText(tips);
	}

	/** 设置图标 */
	public void setHeadIcon(int resId) {
		setIcon(resId);
	}
}
