/*
 * An ImageView whose height follows its measured width at a set ratio. Until setAspect gets two
 * positive values, it measures like a plain ImageView.
 */
package com.fendatro.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按宽高比例显示的ImageView：高度 = 宽度 * aspectY / aspectX
 */
public class CustomScalingImageView extends ImageView {
	private int aspectX = 0;
	private int aspectY = 0;

	public CustomScalingImageView(Context context) {
		super(context);
		// Only this constructor sets CENTER_CROP. A view inflated from XML keeps the scale type
		// from its attributes.
		setScaleType(ScaleType.CENTER_CROP);
	}

	public CustomScalingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置宽高比例
	 */
	public void setAspect(int x, int y) {
		this.aspectX = x;
		this.aspectY = y;
		// A new layout pass is requested so the new ratio takes effect.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 未设置比例时按ImageView原有方式测量
		if (aspectX > 0 && aspectY > 0) {
			int width = getMeasuredWidth();
			// For example, width 300 with aspect 4:3 gives 300*3/4 = 225. Integer division rounds
			// down.
			setMeasuredDimension(width, width * aspectY / aspectX);
		}
	}
}
