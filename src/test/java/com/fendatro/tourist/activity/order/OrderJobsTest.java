package com.fendatro.tourist.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dalnotra.view.listview.xlistview.XListView;
import com.fendatro.tourist.AppRun;
import com.fendatro.tourist.R;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.activity.booking.BookingJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J15 pay, J16 my orders, J17 cancel a trip. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	static final String PARIS_GUIDE = "55a1b2c3d4e03";

	/** Sends a form to the replacement server as the logged-in tourist; the answer's "result". */
	static String post(String path, String form) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(AppRun.server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("user_id=" + FendatroApp.getUserLoginId() + "&token=" + FendatroApp.getUserToken() + "&" + form).getBytes("UTF-8"));
		return new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).get("result").toString();
	}

	/** A submitted, unpaid order of the logged-in tourist for a walking guide on the given days (offsets from today), made as the booking screens make it. */
	static String order(String guide, int... days) throws Exception {
		StringBuilder d = new StringBuilder();
		for (int x : days) d.append(d.length() == 0 ? "" : "%2B").append(java.time.LocalDate.now().plusDays(x));
		String od = new org.json.JSONObject(post("/order/createOrder", "od_guide=" + guide + "&oi_type=1&oi_person=1&days=" + d)).getString("od_id");
		post("/order/commitOrder", "od_id=" + od + "&od_phone=8613800000000");
		return od;
	}

	/** Mine tab -> 我的订单, the list loaded. */
	static Activity myOrders(Activity main) throws Exception {
		main.findViewById(R.id.main_activity_tab_my_ll).performClick();
		AppRun.idle();
		Activity list = BookingJobsTest.open(main, main.findViewById(R.id.mine_fragment_order_layout));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		return list;
	}

	/** Opens the list row of the order (rows come newest first; a header row comes before them). */
	static Activity detail(Activity list, String od) throws Exception {
		android.widget.ListView lv = list.findViewById(R.id.order_list_fragment_listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object row = lv.getAdapter().getItem(i);
			if (row instanceof com.fendatro.base.bean.OrderListItemBean && od.equals(((com.fendatro.base.bean.OrderListItemBean) row).getOd_id())) {
				lv.performItemClick(null, i, 0);
				Activity d = AppRun.next(list);
				assertTrue(AppRun.waitFor(() -> AppRun.texts(d).contains(od)));
				return d;
			}
		}
		throw new AssertionError("no order " + od);
	}

	@Test
	public void myOrders() throws Exception {
		Activity main = BookingJobsTest.main();
		String od = null;
		for (int i = 0; i < 11; i++) od = order(PARIS_GUIDE, 30 + i, 31 + i);
		Activity list = myOrders(main);
		XListView lv = list.findViewById(R.id.order_list_fragment_listview);
		lv.autoRefresh();
		// 每页 10 条，"查看更多" 取下一页
		assertTrue(AppRun.waitFor(() -> lv.getAdapter().getCount() == 10 + 2));
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		BookingJobsTest.text(footer, "查看更多").performClick();
		assertTrue(AppRun.waitFor(() -> lv.getAdapter().getCount() > 10 + 2));

		Activity d = detail(list, od);
		System.out.println("DETAIL " + AppRun.texts(d));
		Activity booking = BookingJobsTest.open(d, d.findViewById(R.id.order_detail_activity_booking_detail_layout));
		System.out.println("BOOKING " + AppRun.texts(booking));
		Activity fee = BookingJobsTest.open(d, d.findViewById(R.id.order_detail_activity_other_fee_layout));
		AppRun.waitFor(() -> false);
		System.out.println("FEE " + AppRun.texts(fee));
		Activity refund = BookingJobsTest.open(d, d.findViewById(R.id.order_detail_activity_deposit_rule_layout));
		AppRun.waitFor(() -> false);
		System.out.println("REFUND " + AppRun.texts(refund));
		Activity phone = BookingJobsTest.open(d, d.findViewById(R.id.order_detail_activity_phone_layout));
		System.out.println("PHONE " + AppRun.texts(phone));
	}

	@Test
	public void pay() throws Exception {
		Activity pay = BookingJobsTest.book(false);
		pay.findViewById(R.id.pay_activity_alipay_btn).performClick();
		assertTrue(AppRun.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
		// the charge goes to <pkg>.wxapi.WXPayEntryActivity, the manifest's alias of the Ping++ screen (its stand-in pays nothing)
		Intent charge = shadowOf(pay).getNextStartedActivity();
		assertEquals("com.fendatro.tourist.wxapi.WXPayEntryActivity", charge.getComponent().getClassName());
		assertTrue(charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("\"paid\":false"));
		Activity ping = Robolectric.buildActivity(com.pingplusplus.android.PaymentActivity.class, charge).setup().get();
		BookingJobsTest.back(ping, pay);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

		pay.onBackPressed();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.texts(pay).toString(), BookingJobsTest.text(d.getWindow().getDecorView(), "若取消支付，可1小时内在我的订单中完成支付。") != null);
		BookingJobsTest.text(d.getWindow().getDecorView(), "确认").performClick();
		Activity list = AppRun.next(pay);
		AppRun.waitFor(() -> AppRun.texts(list).contains("订单待付款，请尽快完成支付"));
		System.out.println("LIST " + AppRun.texts(list));
	}
}
