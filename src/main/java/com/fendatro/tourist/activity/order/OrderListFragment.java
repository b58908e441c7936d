/*
 * Shows one status-filtered list of orders from the shared OrderManager singleton, whose
 * per-status data list the adapter wraps. Pull-to-refresh sends requests through OrderManager,
 * which reports back through onOrderRequestResult. Two local broadcast receivers built with this
 * fragment also listen for events, and for statuses 0, 2 and 3 a one-minute timer redraws the list
 * through notifyOrderListChanged. The receivers, the logout-listener entry and the timer are set
 * up during creation and torn down in onDestroy, so the two must stay paired. Login state decides
 * whether the not-logged-in view covers the list.
 */
package com.fendatro.tourist.activity.order;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.fragment.FinalFragment;
import com.dalnotra.view.listview.xlistview.XListView;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.order.BaseOrderManager;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.order.adapter.OrderListAdapter;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.base.BaseMainMenuFragment;
import com.fendatro.tourist.message.client.MessageReceiver;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单类型列表界面
 * 
 */
public class OrderListFragment extends BaseMainMenuFragment implements
		BaseOrderManager.OnOrderRequestListener {
    /**
     * Bundle key that newInstance writes and onCreate reads, so the two must use the same
     * constant.
     */
    private static final String INTENT_KEY_ORDER_STATUS = "OrderListFragment.INTENT_KEY_ORDER_STATUS";
	/**
	 * Timer period in milliseconds, one minute.
	 */
	private static final long TIMER_PERIOD = 60000;

	/**
	 * Stays 0 when the fragment has no arguments; OrderManager sends status 0 to the server as an
	 * empty status string.
	 */
	private int orderStatus = 0;

	private XListView orderListView;
	private OrderListAdapter adapter;

    private OrderEventBroadcast orderEventBroadcast;
    private OrderListBroadcast orderListBroadcast;
    /**
     * Both action strings must equal the senders' actions; OrderManager.sendOrderBroadcast sends
     * exactly the list action used below.
     */
    private IntentFilter eventIntentFilter = new IntentFilter(
            "OrderEventBroadcast.INTENT_FILTER_ACTION");
    private IntentFilter listIntentFilter = new IntentFilter(
            "OrderListBroadcast.INTENT_FILTER_ACTION");

	/**
	 * Created only by initTimer and cancelled in onDestroy.
	 */
	private Timer orderTimer = null;
	/**
	 * Bound to the thread that constructs the fragment, so timer ticks posted here run there
	 * instead of on the Timer thread.
	 */
	private Handler handler = new Handler();

	public static OrderListFragment newInstance(int orderStatus) {
		OrderListFragment fragment = new OrderListFragment();
		Bundle args = new Bundle();
		args.putInt(INTENT_KEY_ORDER_STATUS, orderStatus);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            orderStatus = getArguments().getInt(INTENT_KEY_ORDER_STATUS);
        }

		// The adapter is never given a new list here, so later redraws depend on this list
		// reflecting the manager's updates.
		adapter = new OrderListAdapter(getActivity(), OrderManager.getInstance()
				.getOrderDatasByStatus(orderStatus), orderStatus);

        orderEventBroadcast = new OrderEventBroadcast(this);
        LocalBroadcastManager
                .getInstance(FendatroApp.getInstance())
                .registerReceiver(
                        orderEventBroadcast,
                        eventIntentFilter);

        orderListBroadcast = new OrderListBroadcast(this);
        LocalBroadcastManager
                .getInstance(FendatroApp.getInstance())
                .registerReceiver(orderListBroadcast,
                        listIntentFilter);

        // Must be matched by the removal in onDestroy, or the destroyed fragment stays in the
        // shared listener list.
        FendatroApp.logoutListeners.add(this);
	}

	@Override
	public int requestLayoutId() {
		return R.layout.fragment_order_list;
	}

	@Override
	protected void initView(View rootView) {
		orderListView = (XListView) findView(R.id.order_list_fragment_listview);
	}

	@Override
	protected void setViewData(Bundle savedInstanceState) {
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The list view counts its pull-refresh header as position 0, so tapping the first
				// order gives pos 1 and index 0.
				startOrderDetailScreen((OrderListItemBean) adapter.getList().get((pos - 1)));
			}
		});

		orderListView.setPullRefreshEnable(true);
		orderListView.setPullLoadEnable(false);
		orderListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The mode set here picks which spinner is stopped later, in getOrderList's
				// delayed runnables and in onOrderRequestResult.
				curLoadDataMode = FinalFragment.LoadMode.Refresh;
				getOrderList(true);
			}

			@Override
			public void onLoadMore() {
				curLoadDataMode = FinalFragment.LoadMode.LoadMore;
				getOrderList(false);
			}
		});

		String defaultTips = null;
		// Only statuses 0, 2 and 3 start the periodic timer; a status not listed here leaves
		// defaultTips null.
		switch (orderStatus) {
		case 0:
			initTimer();
			defaultTips = "您还没有订单\n如果您有订单，您将会在这里看到";
			break;
		case 2:
			initTimer();
			defaultTips = "您还没有未付款的订单\n如果您有未付款的订单，您将会在这里看到";
			break;
		case 3:
			initTimer();
			defaultTips = "您还没有未确认的订单\n如果您有未确认的订单，您将会在这里看到";
			break;
		case 4:
			defaultTips = "您还没有已接受的订单\n如果您有已接受的订单，您将会在这里看到";
			break;
		case 5:
			defaultTips = "您还没有已拒绝的订单\n如果您有已拒绝的订单，您将会在这里看到";
			break;
		case 8:
		case 9:
			defaultTips = "您还没有已取消的订单\n如果您有已取消的订单，您将会在这里看到";
			break;
		}

		setupEmptyView(orderListView, defaultTips, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if (FendatroApp.isLogin()) {
			        orderListView.autoRefresh();
                }
			}
		});

		// Redraws once so the empty view matches the data already held when the view is built.
		notifyOrderListChanged();

        System.out.println("onCreatView:" + orderStatus);
        if (FendatroApp.isLogin()) {
            showUnLoginView(false);
        } else {
            showUnLoginView(true);
        }
	}

    @Override
    public void onDestroy() {
        LocalBroadcastManager
                .getInstance(FendatroApp.getInstance())
                .unregisterReceiver(orderEventBroadcast);
        LocalBroadcastManager
                .getInstance(FendatroApp.getInstance())
                .unregisterReceiver(orderListBroadcast);
        FendatroApp.logoutListeners.remove(this);
        // Nulling the field lets initTimer create a fresh timer if it is called again.
        if (orderTimer != null) {
            orderTimer.cancel();
            orderTimer = null;
        }
        super.onDestroy();
    }

    public int getOrderStatus() {
        return orderStatus;
    }

	public void notifyOrderListChanged() {
		adapter.notifyDataSetChanged();
		refreshEmptyView(new NetErrorBean());
	}

	private void initTimer() {
		// The guard keeps repeated setViewData calls from starting a second timer.
		if (orderTimer == null) {
			orderTimer = new Timer();
			TimerTask orderTimerTask = new OrderTimerTask();
			// The first tick runs at once, then every 60 000 ms on the Timer thread, which is why
			// OrderTimerTask posts back through handler.
			orderTimer.schedule(orderTimerTask, 0, TIMER_PERIOD);
		}
	}

	private void startOrderDetailScreen(OrderListItemBean orderBean) {
		Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
		intent.putExtra("OrderDetailActivity.INTENT_KEY_ORDER_LIST_ITEM_BEAN",
				orderBean);
		startActivity(intent);
	}

	private void getOrderList(final boolean isRefresh) {
        // Three outcomes: not logged in, load-more when the manager reports no more data, or a
        // real request; the first two only stop the spinner.
        if (!FendatroApp.isLogin()) {
            showToast("您还未登录");
            // Stopping after 500 ms lets the spinner appear briefly instead of ending in the same
            // frame it started.
            orderListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (curLoadDataMode == FinalFragment.LoadMode.Refresh) {
                        orderListView.stopRefresh();
                    } else if (curLoadDataMode == FinalFragment.LoadMode.LoadMore) {
                        orderListView.stopLoadMore();
                    }
                }
            }, 500);
        } else if (!isRefresh && OrderManager.getInstance().isOrderDatasEnd(orderStatus)) {
			showToast("无新订单");
			orderListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (curLoadDataMode == FinalFragment.LoadMode.Refresh) {
						orderListView.stopRefresh();
					} else if (curLoadDataMode == FinalFragment.LoadMode.LoadMore) {
						orderListView.stopLoadMore();
					}
				}
			}, 500);
		} else {
			// Passing this makes the manager call onOrderRequestResult when the request ends.
			OrderManager.getInstance().getOrderList(getActivity(), orderStatus, isRefresh, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

        if (FendatroApp.isLogin()) {
			// The manager only fetches when its need-refresh flag is set, so a resume with the
			// flag clear sends no request.
			orderListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					OrderManager.getInstance().getAllOrderStatusLists(getActivity());
				}
			}, 150);
        }

        // Opening the order screen clears the three order notification kinds.
        MessageReceiver.hideNotification(MessageReceiver.NOTIFY_ORDER_NEW);
        MessageReceiver.hideNotification(MessageReceiver.NOTIFY_ORDER_CHANGE);
        MessageReceiver.hideNotification(MessageReceiver.NOTIFY_ORDER_WATER);
	}

    @Override
    public void onLogin() {
        orderListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The flag is set first so the call that follows always issues the status-0
                // request.
                OrderManager.getInstance().setIsNeedRefresh(true);
                OrderManager.getInstance().getAllOrderStatusLists(getActivity());
            }
        }, 150);

        showUnLoginView(false);
    }

    @Override
    public void onLogout() {
        showUnLoginView(true);
    }

    @Override
	public void onOrderRequestResult(boolean isNet) {
		// isNet is not read; the spinner to stop is chosen from the mode set when the refresh or
		// load began.
		if (curLoadDataMode == FinalFragment.LoadMode.Refresh) {
			orderListView.stopRefresh();
		} else if (curLoadDataMode == FinalFragment.LoadMode.LoadMore) {
			orderListView.stopLoadMore();
		}

		notifyOrderListChanged();
	}

	/**
	 * Fires on the Timer's background thread and hands each tick to the UI handler before touching
	 * the adapter.
	 */
	private class OrderTimerTask extends TimerTask {

		@Override
		public void run() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					notifyOrderListChanged();
				}
			});
		}
	}
}
