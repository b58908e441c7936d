/*
 * Builds a scrolling page that shows the booking details of the order passed in the intent.
 * loadXml creates the vertical container, initData reads the OrderBean, and setViewData writes one
 * text row per fact: the trip dates, one row per service item with its price in the order's
 * currency, then the contact fields. A missing order closes the screen with a toast.
 */
package com.fendatro.base.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.OrderBean;
import com.fendatro.base.bean.OrderChildItemBean;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.common.MoneyCurrencyManager;
import com.fendatro.lib.R;

/**
 * 订单的预订信息：行程、各项服务和联系方式
 */
public class OrderBookingDetailActivity extends FendatroBaseActivity {

	/**
	 * Intent extra that carries a Serializable OrderBean.
	 */
	public static final String INTENT_KEY_ORDER_BEAN = "OrderBookingDetailActivity.INTENT_KEY_ORDER_BEAN";

	private LinearLayout infoLayout;
	private OrderBean orderBean;

	@Override
	public void loadXml() {
		ScrollView scrollView = new ScrollView(this);
		infoLayout = new LinearLayout(this);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		// 10 dp converted to pixels. With a density of 2 this is 20 px of padding on every side.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		infoLayout.setPadding(padding, padding, padding, padding);
		scrollView.addView(infoLayout);
		setAbContentView(scrollView);
		initTitle("预订信息");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Null if the extra is missing. setViewData checks for that.
		orderBean = (OrderBean) getIntent().getSerializableExtra(INTENT_KEY_ORDER_BEAN);
	}

	@Override
	public void initView() {
	}

	@Override
	public void setViewData() {
		if (orderBean == null || orderBean.getOrderItem() == null) {
			showToast("获取详情错误");
			finish();
			return;
		}
		OrderListItemBean order = orderBean.getOrderItem();
		// The same currency name is appended to every item price below.
		String currency = MoneyCurrencyManager.getNameByCode(order.getOd_currency());
		// With dates 2016-01-01 and 2016-01-03 and 3 days, the row reads "行程：2016-01-01 至
		// 2016-01-03，共3天". Missing dates print as whatever stringNotNull returns, so the text
		// never shows "null".
		addLine("行程：" + AbStrUtil.stringNotNull(order.getOdStartYMD()) + " 至 "
				+ AbStrUtil.stringNotNull(order.getOdEndYMD()) + "，共" + order.getOd_days() + "天");
		if (orderBean.getDetail() != null && orderBean.getDetail().getItems() != null) {
			for (OrderChildItemBean item : orderBean.getDetail().getItems()) {
				// For example, a walking guide for 2 people over 3 days at price 600 gives
				// "徒步导游：2人，3天，600" followed by the currency name. If dates are present, they
				// follow on a new line joined by "、".
				addLine(getTypeName(item.getOi_type()) + "：" + item.getOi_person() + "人，"
						+ item.getOi_days() + "天，" + item.getOi_price() + currency
						+ (item.getDates() == null ? "" : "\n" + TextUtils.join("、", item.getDates())));
			}
		}
		addLine("联系电话：" + AbStrUtil.stringNotNull(order.getOd_phone()));
		addLine("备用电话：" + AbStrUtil.stringNotNull(order.getOd_phone2()));
		addLine("QQ：" + AbStrUtil.stringNotNull(order.getOd_qq()));
		addLine("微信：" + AbStrUtil.stringNotNull(order.getOd_wechat()));
		addLine("电子邮箱：" + AbStrUtil.stringNotNull(order.getOd_email()));
		addLine("备注：" + AbStrUtil.stringNotNull(order.getOd_note()));
	}

	/**
	 * Maps an item's oi_type to a label. Unknown types show the generic "服务".
	 */
	private String getTypeName(int type) {
		switch (type) {
		case OrderType.Order_type_walk:
			return "徒步导游";
		case OrderType.Order_type_car:
			return "带车导游";
		case OrderType.Order_type_airplane_walk:
			return "导游机接";
		case OrderType.Order_type_airplane_car:
			return "包车机接";
		default:
			return "服务";
		}
	}

	/**
	 * Each call appends a new TextView with 10 dp of bottom spacing. infoLayout must already
	 * exist, so this only works after loadXml.
	 */
	private void addLine(String text) {
		TextView textView = new TextView(this);
		textView.setText(text);
		textView.setTextColor(getResources().getColor(R.color.text_black));
		textView.setPadding(0, 0, 0, (int) (10 * getResources().getDisplayMetrics().density));
		infoLayout.addView(textView);
	}
}
