/*
 * Static helpers that fill an order's summary fields from its detail items. The day count is the
 * total number of dates across all items, and the price is the sum of the item prices. Each method
 * does nothing if the order, its order item, its detail or the item list is null.
 */
package com.fendatro.tourist.activity.booking;

import com.fendatro.base.bean.OrderBean;
import com.fendatro.base.bean.OrderChildItemBean;

import java.util.List;
import java.util.Locale;

/**
 * 管理订单
 */
public class OrderTools {
	/**
	 * 计算天数
	 * 
	 * @param order
	 */
	public static void calculateOrderDays(OrderBean order) {
		if (order == null || order.getOrderItem() == null || order.getDetail() == null || order.getDetail().getItems() == null) {
			return;
		}
		int days = 0;
		List<OrderChildItemBean> items = order.getDetail().getItems();
		for (OrderChildItemBean item : items) {
			// Each date in an item counts as one day, so two items with three and two dates give
			// five days.
			days += item.getDates().size();
		}
		order.getOrderItem().setOd_days(days);
	}

	/**
	 * 计算订单价格
	 * 
	 * @param order
	 */
	public static void calculateOrderPrices(OrderBean order) {
		if (order == null || order.getOrderItem() == null || order.getDetail() == null || order.getDetail().getItems() == null) {
			return;
		}
		float price = 0f;
		List<OrderChildItemBean> items = order.getDetail().getItems();
		for (OrderChildItemBean item : items) {
			price += item.getOi_price();
		}
		// Locale.US keeps a dot as the decimal separator, so items priced 100 and 49.5 are stored
		// as "149.50".
		order.getOrderItem().setOd_price(String.format(Locale.US, "%.2f", price));
	}

}
