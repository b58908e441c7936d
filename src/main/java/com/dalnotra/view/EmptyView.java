package com.dalnotra.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 空状态提示：图标和文字
 */
public class EmptyView extends LinearLayout {
	private final ImageView mIcon;
	private final TextView mText;

	public EmptyView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIcon = new ImageView(context);
		addView(mIcon);
		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mText.setPadding(pad, pad, pad, pad);
		addView(mText);
	}

	public void setText(String text) {
		mText.setText(text);
	}

	public void setIcon(int resId) {
		mIcon.setImageResource(resId);
	}
}
