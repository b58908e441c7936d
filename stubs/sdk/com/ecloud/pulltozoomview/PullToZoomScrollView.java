// Stand-in for the pull-to-zoom scroll view: the first child in the layout is the header, which grows when pulled down at the top and scrolls with parallax; the rest is the content.
package com.ecloud.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PullToZoomScrollView extends ScrollView {

	private final FrameLayout headerContainer;
	private final LinearLayout contentView;
	private boolean parallax;
	private float downY = -1;
	private int headerHeight;

	public PullToZoomScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		headerContainer = new FrameLayout(context);
		FrameLayout contentContainer = new FrameLayout(context);
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentContainer.addView(contentView);
		root.addView(headerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(contentContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		super.addView(root, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		addView(child, -1, params);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		(headerContainer.getChildCount() == 0 ? headerContainer : contentView).addView(child, params);
	}

	public void setParallax(boolean parallax) {
		this.parallax = parallax;
	}

	public FrameLayout getHeaderContainer() {
		return headerContainer;
	}

	public View getContentView() {
		return contentView;
	}

	/** With parallax the header moves up at 0.35 of the scroll. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (parallax) headerContainer.scrollTo(0, -(int) (t * 0.65f));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (getScrollY() == 0) {
				if (downY < 0) {
					downY = event.getY();
					headerHeight = headerContainer.getHeight();
				}
				int grow = (int) ((event.getY() - downY) / 2);
				if (grow > 0) {
					setHeaderHeight(headerHeight + grow);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps the header straight back to its height from before the pull, where the library
			// animates it back to that height.
			if (downY >= 0) setHeaderHeight(headerHeight);
			downY = -1;
			break;
		}
		return super.onTouchEvent(event);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
		params.height = height;
		headerContainer.setLayoutParams(params);
	}
}
