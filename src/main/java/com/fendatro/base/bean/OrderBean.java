/*
 * Groups one order's three parts into a single bean so they travel together: the user record, the
 * list-level order summary, and the detail with its child items and flows.
 */
package com.fendatro.base.bean;

public class OrderBean extends BaseBean<OrderBean>{

	private static final long serialVersionUID = -4951284409308290214L;
	
	private UserInfoBean users;
	
	/**
	 * The accessors are named getOrderItem and setOrderItem, but Gson maps by field name, so the
	 * JSON key is order.
	 */
	private OrderListItemBean order; 
	
	private OrderDetailBean detail;

	public UserInfoBean getUsers() {
		return users;
	}

	public void setUsers(UserInfoBean users) {
		this.users = users;
	}

	public OrderListItemBean getOrderItem() {
		return order;
	}

	public void setOrderItem(OrderListItemBean order) {
		this.order = order;
	}

	public OrderDetailBean getDetail() {
		return detail;
	}

	public void setDetail(OrderDetailBean detail) {
		this.detail = detail;
	}
	
}
