/*
 * Local broadcast receiver that asks an order list screen to redraw. Each constructor sets one of
 * the two owners and leaves the other null, so onReceive redraws only the owner it was built with.
 */
package com.fendatro.tourist.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 订单列表更新的广播接收者
 * 
 */
public class OrderListBroadcast extends BroadcastReceiver {

	public static final String INTENT_FILTER_ACTION = "OrderListBroadcast.INTENT_FILTER_ACTION";
	public static final String INTENT_KEY_ORDER_STATUS = "OrderListBroadcast.INTENT_KEY_ORDER_STATUS";
	
	private OrderListFragment orderListFragment;
	private OrderListActivity orderListActivity;
	
	public OrderListBroadcast(OrderListFragment fragment) {
		this.orderListFragment = fragment;
	}
	
	public OrderListBroadcast(OrderListActivity activity) {
		this.orderListActivity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is ignored; otherwise every broadcast triggers a redraw, whatever its
		// status extra.
		if (intent != null) {
			intent.getIntExtra(INTENT_KEY_ORDER_STATUS, 2);

			if(orderListActivity!=null){
				orderListActivity.notifyOrderListChanged();
			}
			if (orderListFragment != null) {
				orderListFragment.notifyOrderListChanged();
			}
		}
	}
	
}
