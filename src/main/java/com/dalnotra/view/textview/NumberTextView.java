package com.dalnotra.view.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 角标文字：上面是数字（或“New”），下面画一行小字标签（如“评论”、“新人”）
 */
public class NumberTextView extends TextView {
	private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mLabel = "";
	/** 标签占用的高度（加在paddingBottom上） */
	private int mLabelHeight = 0;

	public NumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLabelPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 文字是否只是数字（数字加粗显示） */
	public void setNumOnly(boolean numOnly) {
		setTypeface(null, numOnly ? Typeface.BOLD : Typeface.NORMAL);
	}

	public void setLabel(String label) {
		mLabel = label == null ? "" : label;
		mLabelPaint.setTextSize(getTextSize() * 0.6f);
		int height = mLabel.length() == 0 ? 0 : (int) Math.ceil(mLabelPaint.getFontSpacing());
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() - mLabelHeight + height);
		mLabelHeight = height;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mLabelHeight > 0) {
			mLabelPaint.setColor(getCurrentTextColor());
			float baseline = getHeight() - getPaddingBottom() + mLabelHeight - mLabelPaint.descent();
			canvas.drawText(mLabel, getWidth() / 2f, baseline, mLabelPaint);
		}
	}
}
