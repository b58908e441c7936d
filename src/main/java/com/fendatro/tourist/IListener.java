/*
 * Groups the callback contracts that screens implement to hear about login and logout, finished
 * comments, and child orders being created or removed; nothing here dispatches them.
 */
package com.fendatro.tourist;

import com.fendatro.base.bean.OrderChildItemBean;

/**
 * 应用内的事件监听接口
 */
public interface IListener {

	/**
	 * 登录、退出登录的监听
	 */
	interface LogoutListener {
		void onLogin();

		void onLogout();
	}

	/**
	 * 评论完成的监听
	 */
	interface ICommentEvent {
		void onComment();
	}

	/**
	 * 子订单创建、删除的监听
	 */
	interface IOrderEvent {
		void creatChildOrder(OrderChildItemBean childItem);

		void removeChildOrder(OrderChildItemBean childItem);
	}
}
