package com.dalnotra.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置和滚动到底部的ScrollView
 */
public class FinalScrollView extends ScrollView {
	private OnScrollChangedListener mListener;

	public FinalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.onScrollChanged(l, t, oldl, oldt);
			if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
				mListener.onScrollBottom();
			}
		}
	}
}
