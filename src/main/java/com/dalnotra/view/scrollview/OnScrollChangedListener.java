package com.dalnotra.view.scrollview;

/**
 * FinalScrollView的滚动监听
 */
public interface OnScrollChangedListener {
	void onScrollChanged(int left, int top, int oldLeft, int oldTop);

	/** 滚动到底部 */
	void onScrollBottom();
}
