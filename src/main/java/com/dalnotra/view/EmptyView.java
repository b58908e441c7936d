package com.dalnotra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 空状态提示：图标和文字（未设置图标时不显示图标）
 */
public class EmptyView extends LinearLayout {
	private final ImageView mIcon;
	private final TextView mText;

	/** 代码中创建：占满父布局 */
	public EmptyView(Context context) {
		this(context, null);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mIcon = new ImageView(context);
		mIcon.setVisibility(GONE);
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
		mIcon.setVisibility(VISIBLE);
	}
}
