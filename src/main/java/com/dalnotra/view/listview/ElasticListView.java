package com.dalnotra.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 滚动到顶部或底部时可继续拉动并回弹的ListView
 */
public class ElasticListView extends ListView {
	private final int maxOverScroll;

	public ElasticListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxOverScroll = (int) (100 * context.getResources().getDisplayMetrics().density);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScroll, isTouchEvent);
	}
}
