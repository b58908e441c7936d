/*
 * Drives XListView with synthetic touch gestures on a 480x800 layout holding two rows. It counts
 * onRefresh and onLoadMore calls to check when pull-to-refresh and pull-to-load fire, and how
 * stopRefresh and stopLoadMore let them fire again.
 */
package com.dalnotra.view.listview.xlistview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private XListView list;
	private int refreshes, loads;

	@Before
	public void list() {
		list = new XListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		// An explicit measure and layout give the list a real size, so pull distances can be
		// compared with the header and footer heights.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/**
	 * Sends down, one move and up at x 100, all with the same timestamp; toY above fromY pulls
	 * down, and below it pulls up.
	 */
	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, (int) fromY }, { MotionEvent.ACTION_MOVE, (int) toY }, { MotionEvent.ACTION_UP, (int) toY } }) {
			list.onTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
		}
	}

	/** A pull short of the header does nothing; autoRefresh and a pull past it call onRefresh, once, until stopRefresh. */
	@Test
	public void refresh() {
		// A 20 pixel pull stays short of the header, so nothing is refreshed.
		drag(100, 120);
		assertEquals(0, refreshes);
		list.autoRefresh();
		drag(100, 400);
		// autoRefresh and the 300 pixel pull together give one call, so a second trigger while a
		// refresh is running is ignored.
		assertEquals(1, refreshes);
		list.stopRefresh();
		drag(100, 400);
		// After stopRefresh the same pull starts a new refresh, which brings the count to 2.
		assertEquals(2, refreshes);
	}

	/** A pull up at the end calls onLoadMore only when load-more is enabled, once until stopLoadMore. */
	@Test
	public void loadMore() {
		// Before setPullLoadEnable, a 200 pixel upward pull does nothing.
		drag(500, 300);
		assertEquals(0, loads);
		list.setPullLoadEnable(true);
		drag(500, 300);
		drag(500, 300);
		// The second pull comes while loading is still running, so loads stays at 1.
		assertEquals(1, loads);
		list.stopLoadMore();
		drag(500, 300);
		assertEquals(2, loads);
		// Upward pulls never count as a refresh.
		assertEquals(0, refreshes);
	}
}
