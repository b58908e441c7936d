/*
 * Robolectric tests that drive the tourist app's order screens against the replacement server
 * reached through AppRun.server. The helper post sends a form straight to that server as the
 * stored login. The helper order builds on post to create and commit an unpaid order. The helper
 * myOrders opens and refreshes the order list from the Mine tab, and detail opens one order's row
 * from that list. post reads the login from shared preferences, so each test opens the app through
 * BookingJobsTest.main or book before it creates orders. Each test checks a path the UI takes over
 * those orders: paying, paging the list, status-dependent buttons, and cancelling an accepted
 * trip.
 */
package com.fendatro.tourist.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnotra.view.listview.xlistview.XListView;
import com.google.gson.Gson;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.bean.OrderItemFlowBean;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.order.OrderFlowActivity;
import com.fendatro.base.order.OrderCancelTripActivity;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.booking.BookingJobsTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pay, my orders, cancel a trip, and the status branches of the order detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	@Before
	public void newProcess() throws Exception {
		// Runs before every test, so every test starts from AppRun's new process rather than from
		// the screens and login state of the previous one.
		AppRun.newProcess();
	}

	/** Orders that a guide accepts go to the Paris guide: the chat tests' guide must stay without one (it would show its contact). */
	public static final String PARIS_GUIDE = "55a1b2c3d4e03";

	/** Sends a form to the replacement server as the tourist of the stored login; the answer's "result". */
	static String post(String path, String form) throws Exception {
		// The stored login is used without a check, so a tourist must already be logged in through
		// the app before any post.
		UserLoginBean me = new FendatroBaseSharedPreference(RuntimeEnvironment.getApplication()).readUserLoginBean();
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(AppRun.server.baseUrl() + path).openConnection();
		// Asking for output turns the default GET of HttpURLConnection into a POST that carries
		// the form as its body.
		c.setDoOutput(true);
		// The form is sent as given, without URL encoding, so callers must encode it themselves;
		// order does this by writing "%2B" for the plus between days.
		c.getOutputStream().write(("user_id=" + me.getUser_id() + "&token=" + me.getToken() + "&" + form).getBytes("UTF-8"));
		// Reading the input stream sends the request and waits for the answer; a non-2xx status
		// makes this read throw instead of returning a body.
		org.json.JSONObject answer = new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
		// The whole answer goes into the failure message, so a server error shows what came back
		// instead of only a missing key.
		assertTrue(answer.toString(), answer.has("result"));
		// The result is returned as text even when it is a JSON object; order parses it again to
		// read od_id.
		return answer.get("result").toString();
	}

	/**
	 * A submitted, unpaid order of the logged-in tourist for a walking guide on the given days (offsets from today), sent as the
	 * booking screens send it. Days of orders that a guide has accepted stay taken: each test uses its own.
	 */
	public static String order(String guide, int... days) throws Exception {
		StringBuilder d = new StringBuilder();
		// Days are ISO dates joined by the encoded plus and with no leading separator; offsets 30
		// and 31 give "<today+30>%2B<today+31>", which the server reads as "<date>+<date>".
		// Passing no offsets sends an empty days value.
		for (int x : days) d.append(d.length() == 0 ? "" : "%2B").append(java.time.LocalDate.now().plusDays(x));
		// oi_type=1 with one person matches the walking-guide booking that the detail and booking
		// screens later show as "徒步导游：1人".
		String od = new org.json.JSONObject(post("/order/createOrder", "od_guide=" + guide + "&oi_type=1&oi_person=1&days=" + d)).getString("od_id");
		// Committing with a phone number makes the order submitted but still unpaid; the answer is
		// ignored beyond post's check that it has a result.
		post("/order/commitOrder", "od_id=" + od + "&od_phone=8613800000000");
		return od;
	}

	/** Mine tab -> 我的订单, pulled to refresh. */
	public static Activity myOrders(Activity main) throws Exception {
		// The Mine tab is selected first, so its order entry is on screen when it is clicked.
		main.findViewById(R.id.main_activity_tab_my_ll).performClick();
		Activity list = BookingJobsTest.open(main, main.findViewById(R.id.mine_fragment_order_layout));
		XListView lv = list.findViewById(R.id.order_list_fragment_listview);
		lv.autoRefresh();
		// The adapter counts a header and a footer row, so a count above 2 means at least one
		// order has arrived; waitFor's false answer fails the assertion.
		assertTrue(AppRun.waitFor(() -> lv.getAdapter().getCount() > 2));
		return list;
	}

	/** Opens the order's row in the list and waits for its detail. */
	public static Activity detail(Activity list, String od) throws Exception {
		// The adapter is searched by bean rather than by position, because its header and footer
		// rows hold items that are not OrderListItemBean.
		ListView lv = list.findViewById(R.id.order_list_fragment_listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object row = lv.getAdapter().getItem(i);
			if (row instanceof OrderListItemBean && od.equals(((OrderListItemBean) row).getOd_id())) {
				// The position passed to the click is the adapter position including the header,
				// as the loop index already is.
				lv.performItemClick(null, i, 0);
				Activity d = AppRun.next(list);
				// The detail counts as loaded when its texts contain the order id and the latest
				// dialog is no longer showing.
				assertTrue(AppRun.waitFor(() -> AppRun.texts(d).contains(od) && !ShadowDialog.getLatestDialog().isShowing()));
				return d;
			}
		}
		// Only the rows already loaded are searched, so an order on a page not yet fetched ends
		// here.
		throw new AssertionError("no order " + od);
	}

	@Test
	public void pay() throws Exception {
		Activity pay = BookingJobsTest.book(false);
		pay.findViewById(R.id.pay_activity_alipay_btn).performClick();
		// The Alipay button starts the charge screen only after the charge comes back, hence the
		// wait.
		assertTrue(AppRun.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
		// the charge goes to <pkg>.wxapi.WXPayEntryActivity, the manifest's alias of the Ping++ screen; its stand-in pays nothing
		Intent charge = shadowOf(pay).getNextStartedActivity();
		// Resolving the intent follows the manifest alias to its target activity.
		assertEquals("com.pingplusplus.android.PaymentActivity", pay.getPackageManager().resolveActivity(charge, 0).activityInfo.targetActivity);
		assertTrue(charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("\"paid\":false"));
		// The charge screen is built from the same intent and set up, so it sets the result that
		// back hands to the pay screen; a cancelled payment shows the "支付取消" toast.
		Activity ping = Robolectric.buildActivity(com.pingplusplus.android.PaymentActivity.class, charge).setup().get();
		BookingJobsTest.back(ping, pay);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

		// Back on the pay screen asks for confirmation, and confirming opens the order list
		// showing the order as awaiting payment.
		pay.onBackPressed();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(BookingJobsTest.text(dialog, "若取消支付，可1小时内在我的订单中完成支付。") != null);
		BookingJobsTest.text(dialog, "确认").performClick();
		Activity list = AppRun.next(pay);
		assertTrue(list instanceof OrderListActivity);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("订单待付款，请尽快完成支付")));
	}

	@Test
	public void myOrders() throws Exception {
		Activity main = BookingJobsTest.main();
		String od = null;
		// Eleven orders on overlapping day pairs, from offsets 30/31 up to 40/41, are allowed
		// because unaccepted orders leave their days free; od keeps the last one.
		for (int i = 0; i < 11; i++) od = order(PARIS_GUIDE, 30 + i, 31 + i);
		Activity list = myOrders(main);
		XListView lv = list.findViewById(R.id.order_list_fragment_listview);
		// 每页 10 条（列表另有头、尾两行），"查看更多"取下一页
		assertEquals(12, lv.getAdapter().getCount());
		// The footer is built from the adapter's last position to find its "查看更多" button.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		BookingJobsTest.text(footer, "查看更多").performClick();
		assertTrue(AppRun.waitFor(() -> lv.getAdapter().getCount() > 12));

		// detail searches both loaded pages, so the eleventh order is found wherever it is listed.
		Activity d = detail(list, od);
		assertTrue(AppRun.texts(d).toString(), AppRun.texts(d).containsAll(Arrays.asList("待付款", "丸子 林晓", "80.00", "欧元", "行程共2天", "严格", "立即支付")));
		Activity booking = BookingJobsTest.open(d, d.findViewById(R.id.order_detail_activity_booking_detail_layout));
		assertTrue(AppRun.texts(booking).stream().anyMatch(t -> t.startsWith("徒步导游：1人，2天，80.0欧元")));
		Activity fee = BookingJobsTest.open(d, d.findViewById(R.id.order_detail_activity_other_fee_layout));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(fee).contains("景点门票由游客承担。")));
		Activity refund = BookingJobsTest.open(d, d.findViewById(R.id.order_detail_activity_deposit_rule_layout));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(refund).contains("出行前7天取消全额退款，3天前退50%。")));
	}

	/** "立即支付" only while the order is payable; the guide's contact only in the statuses that allow it. */
	@Test
	public void orderStatusBranches() throws Exception {
		Activity main = BookingJobsTest.main();
		String od = order(PARIS_GUIDE, 50);
		Activity d = detail(myOrders(main), od);
		// This is the view the test uses as "立即支付"; clicking it opens PayOrderActivity only while
		// the order is payable.
		View payNow = d.findViewById(R.id.order_detail_activity_refused_tv);
		payNow.performClick();
		assertTrue(AppRun.next(d) instanceof PayOrderActivity);
		Activity phone = BookingJobsTest.open(d, d.findViewById(R.id.order_detail_activity_phone_layout));
		// While unpaid, the phone screen hides the guide's contact layout.
		assertEquals(View.GONE, phone.findViewById(R.id.order_phone_activity_info_layout).getVisibility());

		// The order is cancelled on the server directly, and "更新" reloads the detail to show the
		// new status.
		post("/order/cancelOrder", "od_id=" + od);
		BookingJobsTest.text(d, "更新").performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(d).contains("您已取消订单")));
		payNow.performClick();
		// After cancellation the same click starts no screen.
		assertNull(AppRun.next(d));
		phone = BookingJobsTest.open(d, d.findViewById(R.id.order_detail_activity_phone_layout));
		assertTrue(AppRun.texts(phone).toString(), AppRun.texts(phone).containsAll(Arrays.asList("0033612345678", "linxiao_paris")));
	}

	@Test
	public void cancelTrip() throws Exception {
		Activity main = BookingJobsTest.main();
		String od = order(PARIS_GUIDE, 70, 71);
		// Accepting the order takes days 70 and 71 for the Paris guide, so no other test may book
		// those offsets.
		AppRun.server.setOrderStatus(od, 4); // 导游接单
		Activity list = myOrders(main);
		Activity d = detail(list, od);
		// 行程未开始：不能评价
		assertTrue(AppRun.texts(d).contains("评价(行程开始后)"));
		d.findViewById(R.id.order_detail_activity_fast_comment_layout).performClick();
		// Before the trip starts, the comment entry only shows a toast.
		assertEquals("请于行程开始后进行评论", ShadowToast.getTextOfLatestToast());

		Activity cancel = BookingJobsTest.open(d, d.findViewById(R.id.order_detail_activity_cancel_trip_layout));
		assertTrue(cancel instanceof OrderCancelTripActivity);
		// 严格：出行前 7 天以上取消全额退款
		assertTrue(AppRun.texts(cancel).toString(), AppRun.texts(cancel).toString().contains("现在取消，可退还定金的100.0%"));
		BookingJobsTest.text(cancel, "确认取消").performClick();
		assertTrue(AppRun.waitFor(cancel::isFinishing));
		assertEquals("行程已取消", ShadowToast.getTextOfLatestToast());
		// Handing the cancel screen's result back makes the detail reload; the list, refreshed
		// separately, shows the cancelled status too.
		BookingJobsTest.back(cancel, d);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(d).contains("您已取消订单")));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("您已取消订单")));
		Activity flow = BookingJobsTest.open(d, d.findViewById(R.id.order_detail_activity_flow_layout));
		assertTrue(AppRun.texts(flow).contains("订单流水"));
		// a row reused for a type 3 record, which has no title, shows none of the deposit's
		OrderItemFlowBean[] flows = new Gson().fromJson("[{\"of_type\":1,\"of_currency\":\"CNY\"},{\"of_type\":3,\"of_currency\":\"CNY\"}]", OrderItemFlowBean[].class);
		ListView rows = AppRun.views(AppRun.open(new Intent(d, OrderFlowActivity.class)
				.putExtra(OrderFlowActivity.INTENT_KEY_ORDER_FLOW_LIST, new ArrayList<>(Arrays.asList(flows)))), ListView.class).get(0);
		// The row for position 1 is made from the view already filled for position 0 as
		// convertView, the way a scrolling list recycles rows.
		View row = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
		assertEquals("", ((TextView) row.findViewById(R.id.order_flow_list_item_title)).getText().toString());
	}
}
