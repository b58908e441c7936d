package com.fendatro.tourist.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.dalnotra.activity.FinalActivity;
import com.fendatro.base.common.MultiPicViewActivity;
import com.fendatro.base.guide.ShareActivity;
import com.fendatro.base.guide.ShareLikeActivity;
import com.fendatro.base.recommend.RecommendCardView;
import com.fendatro.base.recommend.RecommendTypeView;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.login.LoginHomeActivity;
import com.fendatro.tourist.activity.main.comment.CommentAfterActivity;
import com.fendatro.tourist.activity.main.leftmenu.CollectGuideActivity;
import com.fendatro.tourist.app.FendatroApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuideHomepageJobsTest {

	private static final String TOKYO_GUIDE = "55a1b2c3d4e01";
	private static final String BANGKOK_GUIDE = "55a1b2c3d4e02";
	private static final String PARIS_GUIDE = "55a1b2c3d4e03";

	/** The main screen (which syncs the areas), then the guide's homepage as the app opens it by id. */
	private static Activity homepage(String guideId) throws Exception {
		Activity main = AppRun.mainTabs();
		Activity home = AppRun.open(new Intent(main, NewHomepageActivity.class).putExtra(NewHomepageActivity.INTENT_KEY_GUIDE_ID, guideId));
		// the loading dialog closes when the last part (recommendations) has come
		assertTrue(AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		return home;
	}

	/** Logs the test tourist in from the login home screen that the app opened. */
	private static void login(Activity loginHome) throws Exception {
		Activity login = click(loginHome, R.id.login_home_activity_login_btn);
		((EditText) login.findViewById(R.id.login_activity_phone_et)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_activity_password)).setText("123456");
		int syncs = AppRun.server.calls("/service/getCollectList");
		login.findViewById(R.id.login_activity_login_btn).performClick();
		// the login re-syncs the collection from the server: let its reply come back (it replaces the local collection)
		java.lang.reflect.Field client = com.fendatro.base.net.HttpManager.class.getDeclaredField("client");
		client.setAccessible(true);
		java.util.concurrent.ThreadPoolExecutor requests = (java.util.concurrent.ThreadPoolExecutor)
				((com.loopj.android.http.AsyncHttpClient) client.get(null)).getThreadPool();
		assertTrue(AppRun.waitFor(() -> FendatroApp.isLogin() && AppRun.server.calls("/service/getCollectList") > syncs
				&& requests.getActiveCount() == 0));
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

	/** The homepage and the screens it opens. */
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

	/** Logged out the heart opens the login; logged in it collects the guide, which the collection lists, and removes it again. */
	@Test
	public void collectGuide() throws Exception {
		Activity home = homepage(BANGKOK_GUIDE);
		Activity loginHome = click(home, R.id.new_home_page_activity_btn_like);
		assertTrue(loginHome instanceof LoginHomeActivity);
		login(loginHome);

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

	/** 我喜欢 (after logging in) adds a like, the second time the app says it is already liked; who liked. */
	@Test
	public void likeGuide() throws Exception {
		Activity home = homepage(PARIS_GUIDE);
		Activity share = click(home, R.id.new_home_page_activity_i_like_layout);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(share).contains("暂时还没有人点赞，先点个赞吧！")));
		login(click(share, R.id.share_activity_i_like_tv));
		share.findViewById(R.id.share_activity_i_like_tv).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(share).contains("共1人点赞")));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.share_activity_i_like_tv).performClick();
		assertTrue(AppRun.waitFor(() -> "已赞过".equals(ShadowToast.getTextOfLatestToast())));
		// everyone who liked, as the 点赞 total opens it
		Activity likers = AppRun.open(new Intent(share, ShareLikeActivity.class).putExtra(ShareActivity.INTENT_KEY_GUIDE_ID, PARIS_GUIDE)
				.putExtra(ShareActivity.INTENT_KEY_LIKE_COUNT, 1));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(likers).contains("测试游客")));
		share.onBackPressed();
		shadowOf(home).receiveResult(share.getIntent(), shadowOf(share).getResultCode(), null);
		shows(home, "1人喜欢");
	}

	/** Share from the homepage, a recommendation and after a review: WeChat is not installed here, which the app says. */
	@Test
	public void shareToWechat() throws Exception {
		Activity home = homepage(TOKYO_GUIDE);
		((ViewGroup) ((FinalActivity) home).getAbTitleBar().getRightView()).getChildAt(0).performClick();
		shareTo("微信好友");
		// a recommendation's share icon
		home.findViewById(R.id.new_home_page_activity_recommend_layout).performClick();
		Activity mine = AppRun.next(home);
		AppRun.views(mine, RecommendTypeView.class).get(0).getChildAt(0).performClick();
		Activity points = AppRun.next(mine);
		assertTrue(AppRun.waitFor(() -> !AppRun.views(points, RecommendCardView.class).isEmpty()));
		AppRun.views(points, RecommendCardView.class).get(0).findViewById(R.id.recommend_card_view_share_iv).performClick();
		shareTo("微信朋友圈");
		// after a review, as the review screen hands on its intent
		Activity after = AppRun.open(new Intent(home, CommentAfterActivity.class).putExtra("user_id", TOKYO_GUIDE)
				.putExtra("StartCommetActivity.INTENT_KEY_USER_NAME", "佐藤花子"));
		AppRun.clickText(after.getWindow().getDecorView(), "分享");
		shareTo("微信好友");
	}

	/** Picks the target in the app's share dialog; the app tells that WeChat is missing. */
	private static void shareTo(String target) {
		AppRun.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		AppRun.clickText(dialog.getWindow().getDecorView(), target);
		AppRun.idle();
		assertFalse(dialog.isShowing());
		assertEquals("您的手机未安装微信或当前微信版本不可用", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}
}
