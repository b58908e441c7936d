/*
 * Carries the order ID and sub-order ID returned after an order or sub-order is created. Both are
 * read-only through getters.
 */
package com.fendatro.base.bean;

/**
 * 创建（子）订单结果
 */
public class OrderCreateResultBean extends BaseBean<OrderCreateResultBean> {
	private static final long serialVersionUID = -2626471071861206393L;

	private String od_id; // 订单ID
	private String oi_id; // 子订单ID

	public String getOd_id() {
		return od_id;
	}

	public String getOi_id() {
		return oi_id;
	}
}
