/*
 * Base for one row of a button list: it holds the shared options set through chainable setters,
 * and each subclass builds the row's view in createView, which being package-private must be
 * overridden in this package.
 */
package com.dalnotra.librichbutton;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * RichButtonWigdet中的一项，设置方法可以连写
 */
public abstract class RichButtonBaseItem {
	private Intent intent;
	private int padingTop = 0;
	private boolean showLine = false;
	private boolean clickable = true;

	/** 点击时要打开的Intent，null表示功能未开启 */
	public RichButtonBaseItem setIntent(Intent intent) {
		this.intent = intent;
		// Setters return RichButtonBaseItem, so subclass setters such as setTitleSize must come
		// earlier in a chain.
		return this;
	}

	public Intent getIntent() {
		return intent;
	}

	/** 上方的间隔（dp） */
	public RichButtonBaseItem setPadingTop(int dp) {
		this.padingTop = dp;
		return this;
	}

	/** 是否在下方显示分割线 */
	public RichButtonBaseItem setShowLine(boolean showLine) {
		this.showLine = showLine;
		return this;
	}

	public RichButtonBaseItem setClickable(boolean clickable) {
		this.clickable = clickable;
		return this;
	}

	/**
	 * Package-private, so only code in this package reads these options.
	 */
	int getPadingTop() {
		return padingTop;
	}

	boolean isShowLine() {
		return showLine;
	}

	boolean isClickable() {
		return clickable;
	}

	/** 创建这一项的内容View */
	abstract View createView(Context context);
}
