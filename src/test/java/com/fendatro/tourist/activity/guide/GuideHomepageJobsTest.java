package com.fendatro.tourist.activity.guide;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fendatro.base.common.MultiPicViewActivity;
import com.fendatro.base.db.area.AreaService;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.FendatroTouristActivity;
import com.fendatro.tourist.app.FendatroApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GuideHomepageJobsTest {

	private static final String TOKYO_GUIDE = "55a1b2c3d4e01";

	/** The main screen (which syncs the areas), then the guide's homepage as the app opens it by id. */
	private static Activity homepage(String guideId) throws Exception {
		AppRun.server();
		Activity main = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), FendatroTouristActivity.class));
		AppRun.service(AreaService.class);
		assertTrue(AppRun.waitFor(() -> FendatroApp.getInstance().getDB_Area().getAreaItem("1") != null));
		Activity home = AppRun.open(new Intent(main, NewHomepageActivity.class).putExtra(NewHomepageActivity.INTENT_KEY_GUIDE_ID, guideId));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(home).contains("共2个推荐")));
		return home;
	}

	/** Opens the screen that a click on the view starts. */
	private static Activity click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return AppRun.next(a);
	}

	/** Opens the screen that a click on the n-th child of the view starts. */
	private static Activity click(Activity a, int id, int n) throws Exception {
		((ViewGroup) a.findViewById(id)).getChildAt(n).performClick();
		return AppRun.next(a);
	}

	/** J10: the homepage and the screens it opens. */
	@Test
	public void viewGuideHomepage() throws Exception {
		Activity home = homepage(TOKYO_GUIDE);
		assertTrue(AppRun.texts(home).containsAll(Arrays.asList("佐藤花子", "东京", "1条评论", "1人喜欢", "共2张照片",
				"徒步：不足2人按2人计费，超过6人按6人计费")));
		// 费用说明: the area's prices in its own currency
		assertTrue(AppRun.texts(click(home, R.id.new_home_page_activity_tariff_detail_item_tv)).contains("3000日元/人"));
		assertTrue(click(home, R.id.new_home_page_activity_view_calendar_tv) instanceof ViewCalendarActivity);
		// albums, an album's photos, one photo full-screen
		Activity albums = click(home, R.id.new_home_page_activity_album_item_layout);
		assertTrue(AppRun.texts(albums).contains("东京街景"));
		Activity photos = click(albums, R.id.album_list_activity_gridview, 0);
		GridView grid = photos.findViewById(R.id.album_photo_activity_photo_gv);
		assertTrue(AppRun.waitFor(() -> grid.getChildCount() == 2));
		assertTrue(click(photos, R.id.album_photo_activity_photo_gv, 1) instanceof MultiPicViewActivity);
		assertTrue(AppRun.texts(click(home, R.id.new_home_page_activity_reception_tv)).contains("步行2-6人(不足2人按2人算)"));
		assertTrue(AppRun.texts(click(home, R.id.new_home_page_activity_refund_item_layout)).contains("出行前1天取消，全额退款。"));
		assertTrue(AppRun.texts(click(home, R.id.new_home_page_activity_view_detail_layout)).contains("早稻田大学"));
		assertTrue(AppRun.texts(click(home, R.id.new_home_page_activity_tags_layout)).contains("美食"));
		assertTrue(AppRun.texts(click(home, R.id.new_home_page_activity_self_introduce_layout)).contains("在东京生活八年，带你吃遍筑地与新宿。"));
		Activity comments = click(home, R.id.new_home_page_activity_comment_layout);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(comments).contains("花子很专业，推荐的餐厅都很好吃。")));
	}
}
