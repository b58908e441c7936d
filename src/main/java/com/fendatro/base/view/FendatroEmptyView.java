package com.fendatro.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.lib.R;

/**
 * 空布局：图标 + 提示语，用于列表无数据、加载失败等状态
 */
public class FendatroEmptyView extends LinearLayout {
	private ImageView headIconView;
	private TextView tipsView;

	public FendatroEmptyView(Context context) {
		super(context);
		init(context);
	}

	public FendatroEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int padding = (int) (20 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		headIconView = new ImageView(context);
		// 未设置图标时不显示
		headIconView.setVisibility(View.GONE);
		addView(headIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		tipsView = new TextView(context);
		tipsView.setGravity(Gravity.CENTER);
		tipsView.setTextSize(15);
		tipsView.setTextColor(getResources().getColor(R.color.text_gray));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = padding / 2;
		addView(tipsView, lp);
	}

	/** 设置提示语 */
	public void setTips(String tips) {
		tipsView.setText(tips);
	}

	/** 设置图标 */
	public void setHeadIcon(int resId) {
		headIconView.setImageResource(resId);
		headIconView.setVisibility(View.VISIBLE);
	}
}
