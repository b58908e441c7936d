/*
 * Order list reply: the server's time in seconds plus the list of order items.
 */
package com.fendatro.base.bean;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListBean extends BaseObjectBean {
	private static final long serialVersionUID = -3129898669979001446L;

	private long timestamp; // 服务器时间（秒）
	private List<OrderListItemBean> result;

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Named getOrderList but returns the field result as it is, which can be null.
	 */
	public List<OrderListItemBean> getOrderList() {
		return result;
	}
}
