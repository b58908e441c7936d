/*
 * Condensed order view used for writing a review: order status, guide ID, name and avatar, city,
 * service title and a local order ID. The static factory fills it from an OrderBean.
 */
package com.fendatro.base.bean;

import com.fendatro.base.FendatroBaseApp;

/**
 * 订单概要（点评用）
 */
public class OrderSummaryBean extends BaseBean<OrderSummaryBean> {
	private static final long serialVersionUID = -2916500637971035646L;

	private int status; // 订单状态
	private String uid; // 导游ID
	private String guide; // 导游名
	private String avatar; // 导游头像
	private String city; // 城市
	private String title; // 服务标题
	private String orderId; // 订单ID（本地）

	public int getStatus() {
		return status;
	}

	public String getUid() {
		return uid;
	}

	public String getGuide() {
		return guide;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCity() {
		return city;
	}

	public String getTitle() {
		return title;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Copies the status and order ID from the order item, and the guide ID, name and avatar from
	 * the users part. It resolves od_area to a city name through the app's area database. title is
	 * never assigned here, so it stays null. orderBean and what getOrderItem and getUsers return
	 * must be non-null, or a NullPointerException is thrown.
	 */
	public static OrderSummaryBean getOrderSummaryBeanWithOrder(OrderBean orderBean) {
		OrderSummaryBean bean = new OrderSummaryBean();
		bean.status = orderBean.getOrderItem().getOd_status();
		bean.orderId = orderBean.getOrderItem().getOd_id();
		bean.city = FendatroBaseApp.getInstance().getDB_Area().getAreaNameById(orderBean.getOrderItem().getOd_area());
		bean.uid = orderBean.getUsers().getUser_id();
		bean.guide = orderBean.getUsers().getUser_name();
		bean.avatar = orderBean.getUsers().getUser_avatar();
		return bean;
	}
}
