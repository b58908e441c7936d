/*
 * Receives the local order-status broadcast sent by OrderDetailActivity and refreshes an order
 * list screen. The list is either an activity or a fragment, chosen by the constructor used. For a
 * matching item it removes it through OrderManager, adds it back when the removal succeeded, and
 * then tells the list to redraw. A fragment redraws only when its status filter matches the old or
 * new status, or when the filter is 0.
 */
package com.fendatro.tourist.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendatro.base.bean.OrderListItemBean;

public class OrderEventBroadcast extends BroadcastReceiver {

    public static final String INTENT_FILTER_ACTION = "OrderEventBroadcast.INTENT_FILTER_ACTION";

    /**
     * 订单状态改变前的状态
     */
    public static final String INTENT_KEY_ORDER_STATUS_FROM = "OrderEventBroadcast.INTENT_KEY_ORDER_STATUS_FROM";

    /**
     * 订单状态改变后的状态
     */
    public static final String INTENT_KEY_ORDER_STATUS_TO = "OrderEventBroadcast.INTENT_KEY_ORDER_STATUS_TO";

    /**
     * 当前订单
     */
    public static final String INTENT_KEY_ORDER_ITEM_BEAN = "OrderEventBroadcast.INTENT_KEY_ORDER_ITEM_BEAN";

    /**
     * Each constructor sets only one of these two targets, so exactly one is non-null, and the
     * activity is checked first.
     */
    private OrderListFragment orderListFragment;

    private OrderListActivity orderListActivity;

    public OrderEventBroadcast(OrderListFragment fragment) {
        this.orderListFragment = fragment;
    }

    public OrderEventBroadcast(OrderListActivity activity) {
        this.orderListActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Missing status extras default to -1.
            int from = intent.getIntExtra(OrderEventBroadcast.INTENT_KEY_ORDER_STATUS_FROM, -1);
            int to = intent.getIntExtra(OrderEventBroadcast.INTENT_KEY_ORDER_STATUS_TO, -1);
            if (orderListActivity != null) {
                OrderListItemBean orderBean = (OrderListItemBean) intent
                        .getSerializableExtra(OrderEventBroadcast.INTENT_KEY_ORDER_ITEM_BEAN);
                if (orderBean != null) {
                    // 改变排序
                    boolean isRemove = OrderManager.getInstance().removeOrderItem(
                            0, orderBean);
                    // The item is added back only when the removal reports success, so an item the
                    // manager did not hold is not inserted.
                    if (isRemove) {
                        OrderManager.getInstance().addOrderItem(0, orderBean);
                    }
                    orderListActivity.notifyOrderListChanged();
                }
            } else if (orderListFragment != null) {
                // A filter of 0 matches every broadcast; otherwise the fragment reacts only when
                // the order moved out of or into the status it lists.
                if (orderListFragment.getOrderStatus() == from
                        || orderListFragment.getOrderStatus() == to
                        || orderListFragment.getOrderStatus() == 0) {
                    OrderListItemBean orderBean = (OrderListItemBean) intent
                            .getSerializableExtra(OrderEventBroadcast.INTENT_KEY_ORDER_ITEM_BEAN);
                    if (orderBean != null) {
                        // 改变排序
                        boolean isRemove = OrderManager.getInstance().removeOrderItem(
                                0, orderBean);
                        if (isRemove) {
                            OrderManager.getInstance().addOrderItem(0, orderBean);
                        }
                        if (orderListFragment.getOrderStatus() == from
                                || orderListFragment.getOrderStatus() == to
                                || orderListFragment.getOrderStatus() == 0) {
                            orderListFragment.notifyOrderListChanged();
                        }
                    }
                }
            }
        }
    }

}
