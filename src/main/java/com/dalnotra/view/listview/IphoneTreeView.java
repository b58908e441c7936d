package com.dalnotra.view.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组标题悬浮在顶部的ExpandableListView（类似iPhone通讯录）
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener {
	private static final int PINNED_HEADER_GONE = 0;
	private static final int PINNED_HEADER_VISIBLE = 1;
	private static final int PINNED_HEADER_PUSHED_UP = 2;

	private IphoneTreeHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderVisible;
	private boolean mHeaderClickable = true;
	private boolean mHeaderTouched;

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setFadingEdgeLength(0);
		requestLayout();
	}

	/** 点击悬浮标题是否收起该组 */
	public void setHeaderClickable(boolean clickable) {
		mHeaderClickable = clickable;
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = (IphoneTreeHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeaderView();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeaderVisible && mHeaderClickable) {
			boolean inHeader = ev.getY() <= mHeaderView.getBottom();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mHeaderTouched = inHeader;
				if (inHeader) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mHeaderTouched && inHeader) {
					mHeaderTouched = false;
					int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
					collapseGroup(group);
					setSelectedGroup(group);
					mAdapter.onHeadViewClick(group, 0);
					return true;
				}
				mHeaderTouched = false;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void configureHeaderView() {
		if (mHeaderView == null || mAdapter == null || getChildCount() == 0) {
			mHeaderVisible = false;
			return;
		}
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		if (group < 0) {
			mHeaderVisible = false;
			return;
		}
		int height = mHeaderView.getMeasuredHeight();
		switch (mAdapter.getTreeHeaderState(group, child)) {
		case PINNED_HEADER_GONE:
			mHeaderVisible = false;
			break;
		case PINNED_HEADER_VISIBLE:
			mAdapter.configureTreeHeader(mHeaderView, group, child, 255);
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), height);
			mHeaderVisible = true;
			break;
		case PINNED_HEADER_PUSHED_UP:
			int bottom = getChildAt(0).getBottom();
			int y = bottom < height ? bottom - height : 0;
			int alpha = bottom < height ? 255 * (height + y) / height : 255;
			mAdapter.configureTreeHeader(mHeaderView, group, child, alpha);
			mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), height + y);
			mHeaderVisible = true;
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView();
		invalidate();
	}

	/**
	 * 悬浮标题的适配器
	 */
	public interface IphoneTreeHeaderAdapter {
		/**
		 * @param childPosition 组标题行为-1
		 * @return 0 不显示，1 显示，2 被下一组推上去
		 */
		int getTreeHeaderState(int groupPosition, int childPosition);

		/** 设置悬浮标题的内容 */
		void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

		/** 记录组的点击状态 */
		void onHeadViewClick(int groupPosition, int status);

		int getHeadViewClickStatus(int groupPosition);
	}
}
