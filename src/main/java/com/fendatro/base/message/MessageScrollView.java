/*
 * A scroll container for a profile page. It inserts a 16:10 avatar image at the top of its first
 * LinearLayout child and keeps a pinned tab bar in step with the tab bar inside the content. After
 * inflation it finds the in-content tab by R.id.tabview. Callers then pass the pinned copy to
 * setStayView, and the same listener and the same area and time data go to both tab bars. Each
 * scroll change recomputes where the in-content tab sits and shows the pinned one only once the
 * scroll has gone past it.
 */
package com.fendatro.base.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.view.CustomScalingImageView;
import com.fendatro.lib.R;

/**
 * 个人主页的滚动布局：顶部为头像大图，其中的Tab（R.id.tabview）滚出屏幕后显示悬停的Tab（stayView）
 */
public class MessageScrollView extends ScrollView {
	private CustomScalingImageView headImageView;
	private MessageTabView tabView;
	private MessageTabView stayView;
	private MessageTabView.OnCheckedChangeListener onCheckedChangeListener;

	public MessageScrollView(Context context) {
		super(context);
	}

	public MessageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Null if the layout has no R.id.tabview. Each later use checks for that.
		tabView = (MessageTabView) findViewById(R.id.tabview);
		// 头像大图放在内容的最上方
		if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
			// Only created when the first child is a LinearLayout. Otherwise headImageView stays
			// null and setViewData skips it.
			headImageView = new CustomScalingImageView(getContext());
			headImageView.setAspect(16, 10);
			// Hidden until setViewData receives a non-empty avatar URL, so a page with no avatar
			// has no blank 16:10 area.
			headImageView.setVisibility(View.GONE);
			((ViewGroup) getChildAt(0)).addView(headImageView, 0,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 设置悬停的Tab
	 */
	public void setStayView(MessageTabView stayView) {
		this.stayView = stayView;
		// Passes on whatever listener is already stored, even null. A later
		// setOnCheckedChangeListener call reaches this view too.
		stayView.setOnCheckedChangeListener(onCheckedChangeListener);
		// Runs at once so the pinned tab is correct before any scrolling happens.
		refreshStayView();
	}

	public void setOnCheckedChangeListener(MessageTabView.OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
		if (tabView != null) {
			tabView.setOnCheckedChangeListener(onCheckedChangeListener);
		}
		if (stayView != null) {
			stayView.setOnCheckedChangeListener(onCheckedChangeListener);
		}
	}

	/**
	 * 设置头像、所在地和当地时间
	 */
	public void setViewData(String avatarUrl, String areaId, String time) {
		if (headImageView != null) {
			if (AbStrUtil.isEmpty(avatarUrl)) {
				headImageView.setVisibility(View.GONE);
			} else {
				headImageView.setVisibility(View.VISIBLE);
				BitmapHelper.getInstance().displayImage(avatarUrl, headImageView, BitmapHelper.picBigOptions);
			}
		}
		if (tabView != null) {
			tabView.setViewData(areaId, time);
		}
		if (stayView != null) {
			stayView.setViewData(areaId, time);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshStayView();
	}

	/** 内容中的Tab滚出顶部后显示悬停Tab */
	private void refreshStayView() {
		if (stayView == null || tabView == null) {
			return;
		}
		int tabTop = 0;
		// Adds up each view's top offset from the tab up to this scroll view, giving the tab's top
		// inside the scroll content. It is recomputed on every call, so the avatar inserted above
		// is always counted. For example, a tab at 40 inside a block at 600 gives 640, and the
		// pinned tab shows from scrollY 641 onward.
		for (View v = tabView; v != null && v != this; v = (View) v.getParent()) {
			tabTop += v.getTop();
		}
		stayView.setVisibility(getScrollY() > tabTop ? View.VISIBLE : View.GONE);
	}
}
