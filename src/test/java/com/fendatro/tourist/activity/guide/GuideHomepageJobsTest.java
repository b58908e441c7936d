package com.fendatro.tourist.activity.guide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.fendatro.base.common.MultiPicViewActivity;
import com.fendatro.base.db.area.AreaService;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.FendatroTouristActivity;
import com.fendatro.tourist.activity.login.LoginHomeActivity;
import com.fendatro.tourist.activity.main.leftmenu.CollectGuideActivity;
import com.fendatro.tourist.app.FendatroApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuideHomepageJobsTest {

	private static final String TOKYO_GUIDE = "55a1b2c3d4e01";
	private static final String BANGKOK_GUIDE = "55a1b2c3d4e02";

	/** The main screen (which syncs the areas), then the guide's homepage as the app opens it by id. */
	private static Activity homepage(String guideId) throws Exception {
		AppRun.server();
		Activity main = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), FendatroTouristActivity.class));
		AppRun.service(AreaService.class);
		assertTrue(AppRun.waitFor(() -> FendatroApp.getInstance().getDB_Area().getAreaItem("1") != null));
		Activity home = AppRun.open(new Intent(main, NewHomepageActivity.class).putExtra(NewHomepageActivity.INTENT_KEY_GUIDE_ID, guideId));
		// the loading dialog closes when the last part (recommendations) has come
		assertTrue(AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		return home;
	}

	/** Opens the screen that a click on the view starts. */
	private static Activity click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return AppRun.next(a);
	}

	private static void shows(Activity a, String... texts) {
		List<String> shown = AppRun.texts(a);
		assertTrue(a.getClass().getSimpleName() + " " + shown, shown.containsAll(Arrays.asList(texts)));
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
		shows(home, "佐藤花子", "东京", "1条评论", "1人喜欢", "共2张照片", "共2个推荐", "徒步：不足2人按2人计费，超过6人按6人计费");
		// 费用说明: the area's prices in its own currency
		shows(click(home, R.id.new_home_page_activity_tariff_detail_item_tv), "3000日元/人");
		assertTrue(click(home, R.id.new_home_page_activity_view_calendar_tv) instanceof ViewCalendarActivity);
		// albums, an album's photos, one photo full-screen
		Activity albums = click(home, R.id.new_home_page_activity_album_item_layout);
		shows(albums, "东京街景");
		Activity photos = click(albums, R.id.album_list_activity_gridview, 0);
		GridView grid = photos.findViewById(R.id.album_photo_activity_photo_gv);
		assertTrue(AppRun.waitFor(() -> grid.getChildCount() == 2));
		assertTrue(click(photos, R.id.album_photo_activity_photo_gv, 1) instanceof MultiPicViewActivity);
		shows(click(home, R.id.new_home_page_activity_reception_tv), "步行2-6人(不足2人按2人算)");
		shows(click(home, R.id.new_home_page_activity_refund_item_layout), "出行前1天取消，全额退款。");
		shows(click(home, R.id.new_home_page_activity_view_detail_layout), "早稻田大学");
		shows(click(home, R.id.new_home_page_activity_tags_layout), "美食");
		shows(click(home, R.id.new_home_page_activity_self_introduce_layout), "在东京生活八年，带你吃遍筑地与新宿。");
		Activity comments = click(home, R.id.new_home_page_activity_comment_layout);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(comments).contains("花子很专业，推荐的餐厅都很好吃。")));
	}

	/** J11: logged out the heart opens the login; logged in it collects the guide, which the collection lists, and removes it again. */
	@Test
	public void collectGuide() throws Exception {
		AppRun.newProcess();
		Activity home = homepage(BANGKOK_GUIDE);
		Activity loginHome = click(home, R.id.new_home_page_activity_btn_like);
		assertTrue(loginHome instanceof LoginHomeActivity);
		Activity login = click(loginHome, R.id.login_home_activity_login_btn);
		((EditText) login.findViewById(R.id.login_activity_phone_et)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_activity_password)).setText("123456");
		login.findViewById(R.id.login_activity_login_btn).performClick();
		assertTrue(AppRun.waitFor(FendatroApp::isLogin));
		// the login re-syncs the collection from the server: let it arrive
		long synced = System.currentTimeMillis() + 500;
		AppRun.waitFor(() -> System.currentTimeMillis() > synced);

		View heart = home.findViewById(R.id.new_home_page_activity_btn_like);
		heart.performClick();
		assertTrue(AppRun.waitFor(heart::isSelected));
		assertTrue(FendatroApp.getInstance().getDB_GuideCollect().isCollect(FendatroApp.getUserLoginId(), BANGKOK_GUIDE));
		Activity collection = AppRun.open(new Intent(home, CollectGuideActivity.class));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(collection).contains("陈明")));

		heart.performClick();
		assertTrue(AppRun.waitFor(() -> !heart.isSelected()));
		assertFalse(FendatroApp.getInstance().getDB_GuideCollect().isCollect(FendatroApp.getUserLoginId(), BANGKOK_GUIDE));
		Activity empty = AppRun.open(new Intent(home, CollectGuideActivity.class));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(empty).contains("您还没有收藏哟！")));
	}
}
