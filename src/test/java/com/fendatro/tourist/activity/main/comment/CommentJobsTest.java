/*
 * Drives the tourist app's review and complaint screens end to end under Robolectric, against the
 * server that AppRun provides. Each test sets up orders on the server through OrderJobsTest, moves
 * them to a status with setOrderStatus, and then walks from screen to screen with the
 * BookingJobsTest and AppRun helpers, checking the texts each screen shows. choice finds a
 * StartComment option by the drawable resource its ImageView was built from. startComment returns
 * an order detail together with the StartComment screen opened from it, so a test can later return
 * to the detail and check it.
 */
package com.fendatro.tourist.activity.main.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.compass.NoticeJobsTest;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.booking.BookingJobsTest;
import com.fendatro.tourist.activity.order.OrderJobsTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Review, complain, my comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {
	/**
	 * Runs before every test, so each test starts from AppRun.newProcess rather than from the
	 * screens the previous test left open.
	 */
	@Before
	public void newProcess() throws Exception {
		AppRun.newProcess();
	}

	/** StartComment's choice (write a review / complain privately), found by its picture. */
	static View choice(Activity start, int drawable) {
		// Keeps only ImageViews whose drawable was created from the given resource id; the null
		// check comes first because views without a drawable cannot be shadowed. get() throws
		// NoSuchElementException when no option shows that picture.
		return AppRun.views(start, ImageView.class).stream()
				.filter(v -> v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == drawable).findFirst().get();
	}

	@Test
	public void reviewFinishedTrip() throws Exception {
		AppRun.savedLogin("8613800000000", "123456");
		// -3 and -2 are day offsets from today, as in startComment, so the whole trip lies in the
		// past.
		String od = OrderJobsTest.order(OrderJobsTest.PARIS_GUIDE, -3, -2);
		AppRun.server.setOrderStatus(od, 4); // 导游接单
		AppRun.server.setOrderStatus(od, 6); // 行程结束
		Activity main = BookingJobsTest.start();
		// a finished trip forces the review prompt, whose back key does not leave
		assertTrue(AppRun.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		Activity pre = AppRun.next(main);
		assertTrue(AppRun.texts(pre).contains("林晓"));
		// Pressing back must not close the prompt. It only shows a toast, and the activity is
		// still not finishing.
		pre.onBackPressed();
		assertEquals("请先完成点评", ShadowToast.getTextOfLatestToast());
		assertFalse(pre.isFinishing());

		// The prompt's button opens StartComment, which offers a choice between a public review
		// and a private complaint.
		Activity start = BookingJobsTest.open(pre, BookingJobsTest.text(pre, "去评价"));
		Activity comment = BookingJobsTest.open(start, choice(start, R.drawable.comment_complain_write_a_review));
		((RatingBar) comment.findViewById(R.id.rb_comment01)).setRating(5);
		((RatingBar) comment.findViewById(R.id.rb_comment02)).setRating(4);
		((RatingBar) comment.findViewById(R.id.rb_comment03)).setRating(4);
		((EditText) comment.findViewById(R.id.et)).setText("讲解细致，推荐");
		// a photo from the album (on the SD card), uploaded by the media stand-in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage is marked mounted on the line above so that the public DCIM directory can be
		// used; mkdirs is needed because the directory need not exist yet.
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		// Writes the decoded bytes as the only file in DCIM, so the album chooser lists exactly
		// one picture.
		Files.write(new File(dcim, "louvre.png").toPath(), Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
		// The picture slot opens a dialog, and its album item starts the chooser activity.
		comment.findViewById(R.id.iv_pic).performClick();
		BookingJobsTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册").performClick();
		Activity album = AppRun.next(comment);
		// Row 0 is the one picture written above.
		AppRun.views(album, ListView.class).get(0).performItemClick(null, 0, 0);
		BookingJobsTest.text(album, "确定").performClick();
		BookingJobsTest.back(album, comment);
		// Waits until the delete icon is visible, which shows the picture is attached, and until
		// no dialog is still showing, before submit is pressed.
		assertTrue(AppRun.waitFor(() -> comment.findViewById(R.id.iv_del).getVisibility() == View.VISIBLE && !ShadowDialog.getLatestDialog().isShowing()));
		BookingJobsTest.text(comment, "提交评价").performClick();
		// A successful submit finishes the comment screen and starts a new screen that shows the
		// success text.
		assertTrue(AppRun.waitFor(comment::isFinishing));
		Activity after = AppRun.next(comment);
		assertTrue(AppRun.texts(after).contains("评价成功，感谢您的点评！分享给好友吧"));

		// the order shows the review, with its photo
		Activity d = OrderJobsTest.detail(OrderJobsTest.myOrders(main), od);
		// Both labels must appear on the order detail once the review is saved.
		assertTrue(AppRun.texts(d).containsAll(Arrays.asList("已评价", "评价(已评价)")));
		// After a review exists, the same fast-comment layout opens the user's own review instead
		// of the choice screen.
		Activity mine = BookingJobsTest.open(d, d.findViewById(R.id.order_detail_activity_fast_comment_layout));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(mine).contains("讲解细致，推荐")));
		// The image grid is visible only because a photo was attached above.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.comment_list_image_gv).getVisibility());
	}

	/** The order detail and its StartComment for an accepted Paris trip that began on the given day (offset from today). */
	static Activity[] startComment(int day) throws Exception {
		// Unlike reviewFinishedTrip, this uses BookingJobsTest.main and makes no savedLogin call
		// of its own.
		Activity main = BookingJobsTest.main();
		String od = OrderJobsTest.order(OrderJobsTest.PARIS_GUIDE, day);
		AppRun.server.setOrderStatus(od, 4); // 导游接单，行程已开始
		Activity d = OrderJobsTest.detail(OrderJobsTest.myOrders(main), od);
		// Index 0 is the order detail and index 1 is StartComment. complain needs both so it can
		// go back to the detail and check it.
		return new Activity[]{d, BookingJobsTest.open(d, d.findViewById(R.id.order_detail_activity_fast_comment_layout))};
	}

	@Test
	public void reviewStartedTrip() throws Exception {
		// The trip began five days ago and has status 4 only, yet the review flow still accepts a
		// rating.
		Activity start = startComment(-5)[1];
		Activity comment = BookingJobsTest.open(start, choice(start, R.drawable.comment_complain_write_a_review));
		// All three rating bars get the same value of 4.
		for (int id : new int[]{R.id.rb_comment01, R.id.rb_comment02, R.id.rb_comment03}) ((RatingBar) comment.findViewById(id)).setRating(4);
		((EditText) comment.findViewById(R.id.et)).setText("第一天很好");
		BookingJobsTest.text(comment, "提交评价").performClick();
		assertTrue(AppRun.waitFor(comment::isFinishing));
		assertTrue(AppRun.texts(AppRun.next(comment)).contains("评价成功，感谢您的点评！分享给好友吧"));
	}

	@Test
	public void complain() throws Exception {
		Activity[] a = startComment(-1);
		Activity d = a[0], start = a[1];
		Activity complain = BookingJobsTest.open(start, choice(start, R.drawable.comment_complain_private_reflection));
		// A click toggles the checkbox on; the complaint report checks the same box at the end of
		// the test.
		complain.findViewById(R.id.cb_complain_guide_late).performClick();
		((EditText) complain.findViewById(R.id.et_complain_guide)).setText("迟到一小时");
		BookingJobsTest.text(complain, "提交投诉").performClick();
		assertTrue(AppRun.waitFor(complain::isFinishing));
		assertTrue(AppRun.texts(AppRun.next(complain)).contains("投诉已提交，我们会尽快核实处理并与您联系"));
		// The two back steps return to the order detail, which must refresh after the complaint.
		BookingJobsTest.back(complain, start);
		BookingJobsTest.back(start, d);

		// the order shows the complaint
		assertTrue(AppRun.waitFor(() -> AppRun.texts(d).contains("评价(已评价)")));
		// The layout now opens the complaint that was filed, with its text and its checked reason.
		Activity report = BookingJobsTest.open(d, d.findViewById(R.id.order_detail_activity_fast_comment_layout));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(report).contains("迟到一小时")));
		assertTrue(((android.widget.CheckBox) report.findViewById(R.id.cb_complain_guide_late)).isChecked());
	}

	@Test
	public void myComments() throws Exception {
		Activity main = BookingJobsTest.main();
		main.findViewById(R.id.main_activity_tab_my_ll).performClick();
		// The user's comments list opens from the Mine tab, which the line above selects.
		Activity list = BookingJobsTest.open(main, main.findViewById(R.id.mine_fragment_comments_layout));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("花子很专业，推荐的餐厅都很好吃。")));
		// The second tab switches the same list to comments that others wrote about the user.
		BookingJobsTest.text(list, "评论我的").performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("守时有礼，是很好相处的客人。")));

		// 新评论到达：提示框可"查看"（刷新列表），也可"忽略"
		NoticeJobsTest.online(FendatroBaseApp.getUserLoginId()).replyComment("5a00000000001", "谢谢！");
		// The reply is pushed as an online notice, and the test waits until it arrives as a
		// showing dialog.
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(BookingJobsTest.text(dialog, "忽略"));
		// Choosing "查看" must close the dialog. The "忽略" button only has to exist.
		BookingJobsTest.text(dialog, "查看").performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
