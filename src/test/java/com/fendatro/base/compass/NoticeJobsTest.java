/*
 * End-to-end tests of notices, from a change on the stub server to the device. The server pushes
 * system, order and comment notices over the socket that MessageService runs. The tests check
 * DB_Notice rows, notifications, the tab badge and the screens the notices open. Other test
 * classes reuse online to wait until the socket has logged in and fetched the notices it missed.
 * The second test marks the process as in the background and checks that each notice type gets its
 * own notification.
 */
package com.fendatro.base.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.db.notice.DB_Notice;
import com.fendatro.base.message.client.FendatroBaseMessageReceiver;
import com.fendatro.base.message.client.MessageReceiverType;
import com.fendatro.server.FendatroServer;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.FendatroTouristActivity;
import com.fendatro.tourist.activity.booking.BookingJobsTest;
import com.fendatro.tourist.activity.main.menu02.ChatJobsTest;
import com.fendatro.tourist.activity.order.OrderDetailActivity;
import com.fendatro.tourist.activity.order.OrderJobsTest;
import com.fendatro.tourist.message.server.MessageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Notices: from a change on the server through the notice socket to the notification, the badge and the screens. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {
	/**
	 * Guide id used to create the test orders.
	 */
	static final String PARIS_GUIDE = "55a1b2c3d4e03";

	@Before
	public void newProcess() throws Exception {
		AppRun.newProcess();
	}

	/**
	 * Runs the notice socket service that the main tabs started, until it has logged in on the server and fetched
	 * the notices it missed (a notice pushed before that fetch comes back in it too, and is then stored without a notification).
	 */
	public static FendatroServer online(String userId) throws Exception {
		// The fetch count is read before the service is checked, so the wait below passes only on
		// a fetch made after this call.
		int fetched = AppRun.server.calls("/chat/getNoticList");
		assertTrue(AppRun.service(MessageService.class));
		// Both conditions are needed, because being online without a new fetch could miss notices
		// created before the socket connected, such as an order made just before.
		assertTrue(AppRun.waitFor(() -> AppRun.server.online(userId) && AppRun.server.calls("/chat/getNoticList") > fetched));
		return AppRun.server;
	}

	/**
	 * The application's notification service, read through Robolectric's shadow to see what was
	 * posted.
	 */
	static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void systemAndOrderNotices() throws Exception {
		Activity main = ChatJobsTest.freshTourist();
		String me = ChatJobsTest.me;
		// The order is created before online, so its notice arrives only through the fetch made
		// after login.
		String od = OrderJobsTest.order(PARIS_GUIDE, 90);
		DB_Notice db = FendatroBaseApp.getInstance().getDb_Notice();
		FendatroServer server = online(me);
		// 提交订单时通知socket还未连上：登录后补取
		assertTrue(AppRun.waitFor(() -> db.getOrderItem(me, od) != null));

		// 系统通知：存入DB_Notice，通知栏和"客服"Tab的未读数，通知列表 -> 正文
		server.systemNotice(me, "春节客服安排", "春节期间客服照常在线。");
		// Waits because the push is handled off the test thread; the count is per user and per
		// notice type.
		assertTrue(AppRun.waitFor(() -> db.getSystemNoticeUnReadNumByType(me, MessageReceiverType.SYSTEM) == 1));
		assertNotNull(shadowOf(notifications()).getNotification(FendatroBaseMessageReceiver.NOTIFY_SYSTEM_ID));
		// The customer-service tab badge shows the single unread system notice.
		assertEquals("1", ((TextView) main.findViewById(R.id.main_activity_tab_compass_num_tv)).getText().toString());
		main.findViewById(R.id.main_activity_tab_compass_ll).performClick();
		AppRun.idle();
		ListView items = main.findViewById(R.id.fragment_main_tab_service_richbutton);
		// Item positions include the header rows, so the offset picks the third real entry, which
		// opens the notice list.
		items.performItemClick(null, items.getHeaderViewsCount() + 2, 0);
		Activity notices = AppRun.next(main);
		ListView list = notices.findViewById(R.id.compass_fendatro_notice_listview);
		assertTrue(AppRun.texts(notices).contains("春节客服安排"));
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertTrue(AppRun.texts(AppRun.next(notices)).contains("春节期间客服照常在线。"));
		// Opening the notice body clears the unread count.
		assertEquals(0, db.getSystemNoticeUnReadNumByType(me, 9));

		// 订单通知：导游接受了订单，OrderManager 弹出提示，"查看" 打开订单
		server.setOrderStatus(od, 4);
		// The accepted-order change brings up a dialog over the screen that is current.
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		assertNotNull(BookingJobsTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "导游已接受您的订单"));
		BookingJobsTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看").performClick();
		// The order detail starts from the notices screen, which is still on top.
		Activity detail = AppRun.next(notices);
		assertTrue(detail instanceof OrderDetailActivity);
		// Waits for the detail to load from the server and show the order id.
		assertTrue(AppRun.waitFor(() -> AppRun.texts(detail).contains(od)));
	}

	@Test
	public void inBackgroundEachTypeHasItsNotification() throws Exception {
		BookingJobsTest.main();
		String me = FendatroBaseApp.getUserLoginId(), od = OrderJobsTest.order(PARIS_GUIDE, 92);
		FendatroServer server = online(me);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		// Reporting the app's process at background importance makes the notices go to the
		// notification bar, one per type.
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
		server.setOrderStatus(od, 3);
		// There are two status changes for one order, and the checks below find only the latest
		// status, 4, stored and no unread payment notice.
		server.setOrderStatus(od, 4);
		server.replyComment("5a00000000001", "谢谢！");
		DB_Notice db = FendatroBaseApp.getInstance().getDb_Notice();
		// The comment reply is pushed last, so waiting for its unread count also gives the order
		// notices time to be handled.
		assertTrue(AppRun.waitFor(() -> db.getSystemNoticeUnReadNumByType(me, MessageReceiverType.REMARK_NEW) == 1));
		// 订单付款（类型3）与导游接受（类型2）：一个订单只留最新的一条；评论（类型4）
		assertEquals(4, db.getOrderItem(me, od).getStruct().getOd_status());
		assertEquals(0, db.getSystemNoticeUnReadNumByType(me, MessageReceiverType.ORDER_PAYMENT));
		assertNotNull(shadowOf(notifications()).getNotification(FendatroBaseMessageReceiver.NOTIFY_ORDER_CHANGE));
		// The order change and the order water notifications use separate ids, so neither replaces
		// the other.
		assertNotNull(shadowOf(notifications()).getNotification(FendatroBaseMessageReceiver.NOTIFY_ORDER_WATER));
		assertNotNull(shadowOf(notifications()).getNotification(FendatroBaseMessageReceiver.NOTIFY_COMMENT_ID));
		// 点开订单通知：打开订单Tab和这个订单，评论通知没有改掉它
		Intent open = shadowOf(shadowOf(notifications()).getNotification(FendatroBaseMessageReceiver.NOTIFY_ORDER_WATER).contentIntent).getSavedIntent();
		// Tapping opens the order tab and this order; the later comment notification did not
		// overwrite these extras.
		assertEquals(FendatroTouristActivity.TAB_INDEX_ORDER, open.getIntExtra("item_index", -1));
		assertEquals(od, open.getStringExtra("OrderDetailActivity.INTENT_KEY_ORDER_ID"));
	}
}
