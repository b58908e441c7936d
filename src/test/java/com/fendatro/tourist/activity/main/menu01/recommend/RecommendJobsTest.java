package com.fendatro.tourist.activity.main.menu01.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fendatro.base.recommend.RecommendListAdapter;
import com.fendatro.base.recommend.RecommendTypeView;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.guide.NewHomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendJobsTest {

	/** Clicks a category (美食 0 … 娱乐 4) and opens the recommendation list that it starts. */
	private static Activity category(Activity a, int n) throws Exception {
		AppRun.views(a, RecommendTypeView.class).get(0).getChildAt(n).performClick();
		return AppRun.next(a);
	}

	/** Waits until the list shows the text. */
	private static ListView points(Activity list, String text) throws Exception {
		assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("推荐理由：" + text)));
		return AppRun.list(list, RecommendListAdapter.class);
	}

	/** Discover page 1 categories, an area's categories, one guide's recommendations. */
	@Test
	public void browseRecommendations() throws Exception {
		Activity main = AppRun.mainTabs();

		// 当地 → 美食: the chosen points (status 9); a point opens its guide's homepage
		Activity food = category(main, 0);
		ListView lv = points(food, "筑地场外市场的寿司早餐。");
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent guide = org.robolectric.Shadows.shadowOf(food).getNextStartedActivity();
		assertEquals(NewHomepageActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("55a1b2c3d4e01", guide.getStringExtra(NewHomepageActivity.INTENT_KEY_GUIDE_ID));

		// 搜索当地 → 东京 → 美食
		main.findViewById(R.id.fragment_discover_local_headview_iv).performClick();
		Activity search = AppRun.next(main);
		AppRun.searchArea(search, "东京");
		Activity tokyo = AppRun.next(search);
		assertTrue(AppRun.texts(tokyo).contains("东京"));
		points(category(tokyo, 0), "筑地场外市场的寿司早餐。");

		// the guide's homepage → 丸子推荐 → 购物
		Activity home = AppRun.open(guide);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(home).contains("共2个推荐")));
		home.findViewById(R.id.new_home_page_activity_recommend_layout).performClick();
		Activity mine = AppRun.next(home);
		points(category(mine, 2), "银座的百年文具店。");
	}
}
