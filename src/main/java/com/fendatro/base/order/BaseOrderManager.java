/*
 * Holds the order lists the UI shows and refreshes them page by page from the server.
 * getOrderDatasByStatus hands out one long-lived list per status, and getOrderList fills that same
 * list in place. Adapters that keep the reference therefore see new rows without being given a new
 * list. Each successful page also updates the server time offset, marks whether that status has
 * reached its last page, saves the page to the local order database and calls sendOrderBroadcast.
 * Subclasses supply the URL, the request parameters, the broadcast and the dialog screens.
 */
package com.fendatro.base.order;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.OrderListBean;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.message.bean.SystemNoticeItem;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.net.HttpManager;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订单管理：按状态分页的订单列表（适配器直接显示这些列表）、服务器时间差、订单通知弹窗
 */
public abstract class BaseOrderManager {
	/** 每页订单数，与订单列表接口的 limit 一致 */
	private static final int PAGE_SIZE = 10;

	/**
	 * Returned by getInstance. Nothing in this class assigns it, so it stays null until it is set
	 * elsewhere.
	 */
	protected static BaseOrderManager mInstance;

	/** 手机时间减服务器时间（毫秒） */
	public static long serverTimeDiff = 0;

	/** 全部状态（0）的订单 */
	protected List<OrderListItemBean> allDatas = new ArrayList<OrderListItemBean>();
	/**
	 * Set through setIsNeedRefresh. No method in this class reads it.
	 */
	protected boolean isNeedRefresh = false;
	protected boolean isOrderDialogShown = false;
	/**
	 * True when the latest successful order response carried a timestamp, meaning serverTimeDiff
	 * is current.
	 */
	protected boolean isGetServerTimeDiff = false;

	/**
	 * One list per non-zero status, created on first request. Status 0 uses allDatas instead.
	 */
	private SparseArray<List<OrderListItemBean>> statusDatas = new SparseArray<List<OrderListItemBean>>();
	/**
	 * Last-page flag per status. A status that has never loaded reads as false, so more data is
	 * assumed.
	 */
	private SparseBooleanArray statusEnd = new SparseBooleanArray();

	public interface OnOrderRequestListener {
		void onOrderRequestResult(boolean isNet);
	}

	public static BaseOrderManager getInstance() {
		return mInstance;
	}

	public void setIsNeedRefresh(boolean isNeedRefresh) {
		this.isNeedRefresh = isNeedRefresh;
	}

	/**
	 * Empties the lists in place instead of replacing them, so adapters holding these lists stay
	 * bound to the same objects.
	 */
	public void clearDatas() {
		allDatas.clear();
		for (int i = 0; i < statusDatas.size(); i++) {
			statusDatas.valueAt(i).clear();
		}
		statusEnd.clear();
	}

	/**
	 * 该状态的订单列表（同一个对象，刷新时原地更新）
	 */
	public List<OrderListItemBean> getOrderDatasByStatus(int status) {
		// Status 0 means all statuses and is kept in its own list.
		if (status == 0) {
			return allDatas;
		}
		List<OrderListItemBean> list = statusDatas.get(status);
		if (list == null) {
			list = new ArrayList<OrderListItemBean>();
			statusDatas.put(status, list);
		}
		return list;
	}

	public boolean isOrderDatasEnd(int status) {
		return statusEnd.get(status);
	}

	public void getOrderList(Context context, int status) {
		getOrderList(context, status, true, null);
	}

	/**
	 * 刷新（从头）或加载下一页
	 */
	public void getOrderList(Context context, final int status, final boolean isRefresh, final OnOrderRequestListener listener) {
		final List<OrderListItemBean> list = getOrderDatasByStatus(status);
		// A refresh asks from offset 0. A load-more asks from the number of rows already held, so
		// with 20 rows the next request starts at 20.
		HttpManager.post(context, getRequestUrl(), getRequestParams(isRefresh ? 0 : list.size(), status),
				new FendatroHttpResponseHandler(context, false) {
					// Stays false unless a successful, well-formed response arrives. onFinish
					// reports it to the caller.
					private boolean isNet = false;

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						OrderListBean listBean = FendatroParse.getParseObjectListBean(responseBody, OrderListBean.class);
						if (listBean == null) {
							// An unparseable body is dropped silently. The listener still gets
							// false from onFinish.
							return;
						}
						if (!listBean.isSuccess()) {
							listBean.showMessageWithCode();
							return;
						}
						isNet = true;
						// The timestamp is in seconds. With a phone clock of 1,000,010,000 ms and
						// a timestamp of 1,000,000 s, serverTimeDiff becomes 10,000 ms (the phone
						// runs 10 s ahead).
						isGetServerTimeDiff = listBean.getTimestamp() != 0;
						if (isGetServerTimeDiff) {
							serverTimeDiff = new Date().getTime() - listBean.getTimestamp() * 1000L;
						}
						// A null order list is treated as an empty page, so the end flag below
						// becomes true.
						List<OrderListItemBean> temp = listBean.getOrderList() == null ? new ArrayList<OrderListItemBean>() : listBean.getOrderList();
						if (isRefresh) {
							// The list is cleared only after a successful reply, so a failed
							// refresh leaves the old rows visible.
							list.clear();
						}
						list.addAll(temp);
						// A page shorter than PAGE_SIZE marks the end. A page of exactly 10 leaves
						// more enabled, and the next request may then return 0 rows.
						statusEnd.put(status, temp.size() < PAGE_SIZE);
						// Only the new page is saved locally, not the whole list.
						FendatroBaseApp.getInstance().getDb_Order().saveList(FendatroBaseApp.getUserLoginId(), temp);
						sendOrderBroadcast(status);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (listener != null) {
							listener.onOrderRequestResult(isNet);
						}
					}
				});
	}

	/**
	 * 从列表中移除同一订单，返回是否移除了
	 */
	public boolean removeOrderItem(int status, OrderListItemBean itemBean) {
		List<OrderListItemBean> list = getOrderDatasByStatus(status);
		for (OrderListItemBean item : list) {
			if (item.getOd_id().equals(itemBean.getOd_id())) {
				// Returns straight after removing, so the for-each iterator is never advanced over
				// the changed list. The match is by od_id, not by object identity.
				return list.remove(item);
			}
		}
		return false;
	}

	/**
	 * 加到列表最前
	 */
	public void addOrderItem(int status, OrderListItemBean itemBean) {
		// Inserts at index 0 so the newest order shows first.
		getOrderDatasByStatus(status).add(0, itemBean);
	}

	/**
	 * 弹出最近一条订单通知
	 */
	protected void startReceiverOrderDialog() {
		// Takes the most recent order notice stored for the logged-in user. If there is none, or
		// it has no struct, nothing is shown.
		SystemNoticeItem item = FendatroBaseApp.getInstance().getDb_Notice().getLastOrderItem(FendatroBaseApp.getUserLoginId());
		if (item != null && item.getStruct() != null) {
			showOrderReceiverDialog(item.getStruct().getOd_id(), item.getStruct().getOd_status());
		}
	}

	/**
	 * Dialog text for a changed order status. Statuses without their own text get a generic
	 * message.
	 */
	protected String getOrderReceiverDialogMsg(int od_status) {
		switch (od_status) {
		case 3:
			return "您的订单已支付，等待导游确认";
		case 4:
			return "导游已接受您的订单";
		case 5:
			return "您的订单未被接受";
		case 6:
			return "您的行程已结束，快去点评吧";
		case 8:
			return "您的订单已取消";
		case 9:
			return "导游取消了您的订单";
		default:
			return "您的订单状态有变化";
		}
	}

	public abstract void getAllLocalOrderStatusLists();

	public abstract void getAllOrderStatusLists(Context context, boolean isForce);

	protected abstract void sendOrderBroadcast(int orderStatus);

	protected abstract String getRequestUrl();

	protected abstract RequestParams getRequestParams(int offset, int status);

	public abstract void startOrderReceiverScreen();

	protected abstract void showOrderReceiverDialog(String od_id, int od_status);
}
