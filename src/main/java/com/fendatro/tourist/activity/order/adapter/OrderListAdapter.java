/*
 * Binds each order list row: the guide's avatar and name, the start date, the area name looked up
 * in the local area table, the number of days, and the price followed by the currency name. The
 * order's od_status then picks the status text and icon. For status 2 and 3 the remaining time is
 * computed as the creation time plus a window, minus the device clock, plus
 * OrderManager.serverTimeDiff. When a status-3 order's window has run out, sendCheckOrderRequest
 * asks the server about it. On a success reply the bean is marked server-overdue, set to status 5,
 * announced by local broadcast and saved to the order database. A 1001 reply only updates
 * od_utime.
 */
package com.fendatro.tourist.activity.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.common.MoneyCurrencyManager;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.order.OrderManager;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.constant.FendatroUrl;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 订单列表适配器
 */
public class OrderListAdapter extends BaseListAdapter<OrderListItemBean>{

	/**
	 * Stays 0 unless the three-argument constructor is used.
	 */
	private int orderStatus = 0;
	public OrderListAdapter(Context context, List<OrderListItemBean> mDatas) {
		super(context, mDatas, R.layout.item_order_list);
	}
	
	public OrderListAdapter(Context context, List<OrderListItemBean> mDatas, int orderStatus) {
		super(context, mDatas, R.layout.item_order_list);
		this.orderStatus = orderStatus;
	}

	/**
	 * Binding is not read-only for the bean: for an expired status-3 order this may start a server
	 * check, and it can clear the item's serverOverdue flag.
	 */
	@Override
	public void convert(ViewHolder helper, OrderListItemBean item) {
		ImageView headerImageView = helper.getView(R.id.order_list_item_header_iv);
		TextView imgTextView = helper.getView(R.id.order_list_item_img_textview);
		TextView dateTextView = helper.getView(R.id.order_list_item_date_tv);
		TextView areaTextView = helper.getView(R.id.order_list_item_area_tv);
		TextView dateAmoTextView = helper.getView(R.id.order_list_item_date_amount_tv);
		TextView timeTextView = helper.getView(R.id.order_list_item_time_tv);
		TextView moneyTextView = helper.getView(R.id.order_list_item_money_tv);
		TextView noticeTextView = helper.getView(R.id.order_list_item_notice_tv);
		ImageView statusIcnImageView = helper.getView(R.id.order_list_item_status_iv);
		
		// 显示头像
		BitmapHelper.getInstance().displayImage(FendatroUrl.getPicHeaderUrl(item.getGuide_avatar()), headerImageView, 
				BitmapHelper.headOptions);
		// 导游名称
		imgTextView.setText(AbStrUtil.stringNotNull(item.getGuide_name()));
		// 出发日期
		dateTextView.setText(mContext.getString(R.string.order_list_item_notice_text_start_journey, item.getOdStartYMD()));
		// 地区
		AreaItemBean areaItemBean = null;
		// The area table is queried only when od_area is non-empty; an empty code and a code the
		// table does not find both leave the area text blank.
		if (!AbStrUtil.isEmpty(item.getOd_area())) {
			areaItemBean = FendatroBaseApp.getInstance().getDB_Area().getAreaItem(item.getOd_area());
		}
		areaTextView.setText(areaItemBean != null ? areaItemBean.getArea_name() : "");
		// 服务天数
		dateAmoTextView.setText(mContext.getString(R.string.order_list_item_date_amount, item.getOd_days()));
		
		// 服务价格	
		moneyTextView.setText(item.getOd_price() + MoneyCurrencyManager.getNameByCode(item.getOd_currency()));
		
		// 判断倒计时
		switch (item.getOd_status()) {
		// 待付款
		case 2:
			// Awaiting payment: od_ctime is a PHP timestamp turned into a Date, and the window
			// here comes from millisecondsOfDay(1, 0, 0); no server check is made for this status,
			// only the overdue or unpaid text is chosen.
			Date orderStartDate = TimeUtil.getDateFromPhpTime(item.getOd_ctime());
			// Remaining milliseconds; a positive serverTimeDiff extends the remaining time by the
			// same amount, and zero or less counts as expired.
			long orderStartDiff = orderStartDate.getTime() + TimeUtil.millisecondsOfDay(1, 0, 0)  - new Date().getTime() + OrderManager.serverTimeDiff;
			if (orderStartDiff <= 0) {
				timeTextView.setText(mContext.getString(R.string.order_list_item_notice_text_overdue));
				statusIcnImageView.setImageResource(R.drawable.icn_order_status_overdue);
			} else {
				timeTextView.setText(mContext.getString(R.string.order_list_item_notice_text_unpay));
				statusIcnImageView.setImageResource(R.drawable.icn_order_status_problem);
			}
			break;
		// 待确认
		case 3:
			// PHP时间戳转换为日期
			Date startDate = TimeUtil.getDateFromPhpTime(item.getOd_ctime());
			// Same formula as status 2, but the window comes from millisecondsOfDay(24, 0, 0).
			long diff = startDate.getTime() + TimeUtil.millisecondsOfDay(24, 0, 0)  - new Date().getTime() + OrderManager.serverTimeDiff;
			
			if (diff <= 0 ) {
				// 小于0，向服务器接口查询一次订单状态
				if (!item.isServerOverdue()) {
					// The serverOverdue flag keeps later bindings from repeating the request: the
					// success callback sets it, while a 1001 reply leaves it false, so the request
					// is sent again the next time this item is bound while still expired.
					sendCheckOrderRequest(item);
				}
				timeTextView.setText(mContext.getString(R.string.order_list_item_notice_text_overdue));
				statusIcnImageView.setImageResource(R.drawable.icn_order_status_overdue);
			} else {
				// If time remains on the corrected clock, a stale flag is cleared so that a later
				// expiry triggers a fresh server check.
				if (item.isServerOverdue()) {
					// 本地未过期，重置服务器过期标记
					item.setServerOverdue(false);
				}
				// 将多少小时多少分转换
				int minute = TimeUtil.getMinutsFromMillis(diff);
				// Example: if getMinutsFromMillis returns 90, minute / 60 = 1 and minute % 60 =
				// 30, giving "1小时30分钟"; hours are not capped, so 1500 minutes shows as "25小时0分钟".
				String leftTimeStr = minute / 60 + "小时" + minute % 60 + "分钟";
				timeTextView.setText(mContext.getString(R.string.order_list_item_notice_text_unconfirmed, leftTimeStr));
				statusIcnImageView.setImageResource(R.drawable.icn_order_status_problem);
			}
			break;
		// 已接受
		case 4:
			timeTextView.setText(mContext.getString(R.string.order_list_item_notice_text_accepted));
			statusIcnImageView.setImageResource(R.drawable.icn_order_status_accept);
			break;
		// 拒绝接单
		case 5:
			timeTextView.setText(mContext.getString(R.string.order_list_item_notice_text_refused));
			statusIcnImageView.setImageResource(R.drawable.icn_order_status_refused);
			break;
		// 已完成
		case 6:
			timeTextView.setText(mContext.getString(R.string.order_list_item_notice_text_finished));
			statusIcnImageView.setImageResource(R.drawable.icn_order_status_accept);
			break;
		// 已点评
		case 7:
			timeTextView.setText(mContext.getString(R.string.order_list_item_notice_text_commented));
			statusIcnImageView.setImageResource(R.drawable.icn_order_status_accept);
			break;
		// 交易取消
		case 8:
			timeTextView.setText(mContext.getString(R.string.order_list_item_notice_canceled_user));
			statusIcnImageView.setImageResource(R.drawable.icn_order_status_break);
			break;
		// Status 9 uses the guide-cancelled text while 8 uses the user-cancelled text; both share
		// the break icon.
		case 9:
			timeTextView.setText(mContext.getString(R.string.order_list_item_notice_canceled_guide));
			statusIcnImageView.setImageResource(R.drawable.icn_order_status_break);
			break;
		}
		// Statuses outside 2 to 9 match no case, so neither the time text nor the icon image is
		// set in this call.
		statusIcnImageView.setVisibility(View.GONE);
	}
	
	/**
	 * 检查订单，查看订单当前状态，和本地有没有冲突
	 * @param orderBean
	 */
	private void sendCheckOrderRequest(final OrderListItemBean orderBean) {
		// Sends od_id to URL_CHECK_ORDER; the callback mutates the same bean that convert
		// received.
		HttpManager.get(mContext, FendatroUrl.getFullUrl(FendatroUrl.URL_CHECK_ORDER), orderBean.getOd_id(), 
				new FendatroHttpResponseHandler(mContext) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				
				ResultOnlyBean baseBean = (ResultOnlyBean) FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
				// Only a parsed reply that is a success or carries code "1001" is acted on; a null
				// parse, any other code or a failure leaves the bean untouched.
				if (baseBean != null && (baseBean.isSuccess() || "1001".equals(baseBean.getCode()))) {
					// 修改订单回复时间戳，时间戳需要加上拒单时间
					if ("1001".equals(baseBean.getCode())) {
						long timeLeft = baseBean.getTime();
						// od_utime becomes od_ctime plus the server's time value, e.g. ctime 1000
						// and time 600 give 1600, in whatever unit both fields share.
						orderBean.setOd_utime(orderBean.getOd_ctime() + timeLeft);
					} else {
						// 服务器已经过期，将status修改为5，同时保存数据库
						// 显示交易失败
						L.i("订单过期成功");
						// The flag stops further checks from convert, and status 5 makes the next
						// binding show the refused text; the broadcast carries the 3-to-5
						// transition together with the bean.
						orderBean.setServerOverdue(true);
						orderBean.setOd_status(5);
						Intent intent = new Intent("OrderEventBroadcast.INTENT_FILTER_ACTION");
						intent.putExtra("OrderEventBroadcast.INTENT_KEY_ORDER_STATUS_FROM", 3);
						intent.putExtra("OrderEventBroadcast.INTENT_KEY_ORDER_STATUS_TO", 5);
						intent.putExtra("OrderEventBroadcast.INTENT_KEY_ORDER_ITEM_BEAN", orderBean);
						LocalBroadcastManager.getInstance(FendatroApp.getInstance()).sendBroadcast(intent);
						
						// The updated bean is saved under the logged-in user's id, after the
						// broadcast has been sent.
						FendatroBaseApp.getInstance().getDb_Order().save(FendatroApp.getUserLoginId(), orderBean);
					}
				}
			}
		});
	}

}
