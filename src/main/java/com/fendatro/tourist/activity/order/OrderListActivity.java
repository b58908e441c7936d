/*
 * Lists the orders of one status, taken from the launch intent with 0 as the default. The adapter
 * wraps OrderManager's cached list for that status. Pull-to-refresh and load-more ask OrderManager
 * for a page, with this activity as the listener, and onOrderRequestResult stops the spinner and
 * redraws. For statuses 0, 2 and 3, a timer also redraws the list once a minute. Local broadcasts
 * registered in onResume and removed in onStop redraw the list whenever they arrive.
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
import com.dalnotra.view.listview.xlistview.XListView;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.order.BaseOrderManager;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.order.adapter.OrderListAdapter;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.base.BaseActivity;
import com.fendatro.tourist.message.client.MessageReceiver;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单列表
 * 
 */
public class OrderListActivity extends BaseActivity implements BaseOrderManager.OnOrderRequestListener {

	private static final String INTENT_KEY_ORDER_STATUS = "OrderListFragment.INTENT_KEY_ORDER_STATUS";
	/**
	 * 60 × 1000 ms, so the timer redraws once per minute.
	 */
	private static final long TIMER_PERIOD = 60 * 1000;
	
	private XListView orderListView;
	private OrderListAdapter adapter;
	
	/**
	 * Status code for the list shown; it picks the cached list, the empty-view tip and whether the
	 * timer runs.
	 */
	private int orderStatus = 0;
	
	private OrderEventBroadcast orderEventBroadcast;
	private OrderListBroadcast orderListBroadcast;
	private IntentFilter eventIntentFilter = new IntentFilter("OrderEventBroadcast.INTENT_FILTER_ACTION");
	private IntentFilter listIntentFilter = new IntentFilter(OrderListBroadcast.INTENT_FILTER_ACTION);
	
	/**
	 * Created lazily by initTimer and cancelled in onDestroy; null means no timer is running.
	 */
	private Timer orderTimer = null;
	/**
	 * Built while the activity is constructed on the main thread, so work posted to it runs on the
	 * UI thread.
	 */
	private Handler handler = new Handler();
	
	private class OrderTimerTask extends TimerTask {
		public void run() {
			// Timer tasks run on the timer's own background thread, so the redraw is posted back
			// to the UI thread.
			handler.post(new Runnable() {
				public void run() {
					notifyOrderListChanged();
				}
			});
		}
	}

	@Override
	public void loadXml() {
		setAbContentView(R.layout.fragment_order_list);
		initTitle("我的订单");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if(getIntent()!=null)
			orderStatus = getIntent().getIntExtra(INTENT_KEY_ORDER_STATUS, 0);
		adapter = new OrderListAdapter(this, OrderManager.getInstance().getOrderDatasByStatus(orderStatus),orderStatus);
	}

	@Override
	public void initView() {
		orderListView = (XListView) findView(R.id.order_list_fragment_listview);
	}

	@Override
	public void setViewData() {
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list view has a header, so positions start at 1
				startOrderDetailScreen((OrderListItemBean) adapter.getList().get(position - 1));
			}
		});
		orderListView.setPullRefreshEnable(true);
		// Both gestures are enabled; curLoadDataMode records which one started so that only its
		// indicator is stopped later.
		orderListView.setPullLoadEnable(true);
		orderListView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				// The mode is set before the request so the result callback and the delayed stops
				// know which indicator to end.
				curLoadDataMode = FendatroBaseActivity.LoadMode.Refresh;
				getOrderList(true);
			}
			
			public void onLoadMore() {
				curLoadDataMode = FendatroBaseActivity.LoadMode.LoadMore;
				getOrderList(false);
			}
		});
		
		String defaultTips = null;
		// Statuses 0, 2 and 3 also start the periodic redraw; 4, 5, 8 and 9 only set a tip, and
		// any other status leaves the tip null.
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
			default:
				break;
		}
		// Tapping the empty view starts a refresh only for a logged-in user; autoRefresh goes
		// through onRefresh above.
		setupEmptyView(orderListView, defaultTips, new View.OnClickListener() {
			public void onClick(View v) {
				if (FendatroApp.isLogin()) {
					orderListView.autoRefresh();
				}
			}
		});

		// First draw uses whatever OrderManager already has cached, before any network reply.
		notifyOrderListChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (FendatroApp.isLogin()) {
			// 150 ms after resume, OrderManager reloads every status list.
			orderListView.postDelayed(new Runnable() {
				public void run() {
					OrderManager.getInstance().getAllOrderStatusLists(OrderListActivity.this);
				}
			}, 150L);
		}
		
		MessageReceiver.hideNotification(MessageReceiver.NOTIFY_ORDER_NEW);
		MessageReceiver.hideNotification(MessageReceiver.NOTIFY_ORDER_CHANGE);
		MessageReceiver.hideNotification(MessageReceiver.NOTIFY_ORDER_WATER);
		// onResume can run again after onPause without onStop, so old receivers are removed first
		// to avoid duplicates.
		if (orderEventBroadcast != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(orderEventBroadcast);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(orderListBroadcast);
		}
		orderEventBroadcast = new OrderEventBroadcast(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(orderEventBroadcast, eventIntentFilter);
		orderListBroadcast = new OrderListBroadcast(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(orderListBroadcast, listIntentFilter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Paired with the registration in onResume; while stopped, the broadcasts cause no
		// redraws.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(orderEventBroadcast);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(orderListBroadcast);
	}
	
	@Override
	public void onDestroy() {
		// Cancelling here stops any further posted redraws once the activity is gone.
		if (orderTimer != null) {
			orderTimer.cancel();
			orderTimer = null;
		}
		super.onDestroy();
	}
	
	public int getOrderStatus() {
		return orderStatus;
	}
	
	/**
	 * Redraws the rows, then updates the empty view; called by the timer, the broadcasts and
	 * request results.
	 */
	public void notifyOrderListChanged() {
		adapter.notifyDataSetChanged();
		refreshEmptyView(new NetErrorBean());
	}
	
	private void initTimer() {
		// The null check keeps a single timer even if this is called again.
		if (null == orderTimer) {
			orderTimer = new Timer();
			TimerTask orderTimerTask = new OrderTimerTask();
			// A delay of 0 gives an immediate first redraw, then one every TIMER_PERIOD (60 s).
			orderTimer.schedule(orderTimerTask, 0, TIMER_PERIOD);
		}
	}
	
	private void startOrderDetailScreen(OrderListItemBean orderListItem) {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		// This putExtra overload needs the bean to be Serializable or Parcelable.
		intent.putExtra("OrderDetailActivity.INTENT_KEY_ORDER_LIST_ITEM_BEAN", orderListItem);
		startActivity(intent);
	}
	
	private void getOrderList(boolean isRefresh) {
		// Three outcomes: not logged in, load-more past the end, or a real request.
		if (!FendatroApp.isLogin()) {
			showToast("您还未登录");
			// After 500 ms, the indicator that curLoadDataMode names is stopped, so the spinner is
			// visibly dismissed.
			orderListView.postDelayed(new Runnable() {
				public void run() {
					if (curLoadDataMode == FendatroBaseActivity.LoadMode.Refresh) {
						orderListView.stopRefresh();
					} else if (curLoadDataMode == FendatroBaseActivity.LoadMode.LoadMore) {
						orderListView.stopLoadMore();
					}
				}
			}, 500);
		} else if (!isRefresh && OrderManager.getInstance().isOrderDatasEnd(orderStatus)) {
			showToast("无新订单");
			orderListView.postDelayed(new Runnable() {
				public void run() {
					if (curLoadDataMode == FendatroBaseActivity.LoadMode.Refresh) {
						orderListView.stopRefresh();
					} else if (curLoadDataMode == FendatroBaseActivity.LoadMode.LoadMore) {
						orderListView.stopLoadMore();
					}
				}
			}, 500);
		} else {
			// Passing this as the listener routes the reply to onOrderRequestResult.
			OrderManager.getInstance().getOrderList(this, orderStatus, isRefresh, this);
		}
	}

	@Override
	public void onOrderRequestResult(boolean isNet) {
		// Stops the indicator that started this request, then redraws with the updated data.
		if (curLoadDataMode == FendatroBaseActivity.LoadMode.Refresh) {
			orderListView.stopRefresh();
		} else if (curLoadDataMode == FendatroBaseActivity.LoadMode.LoadMore) {
			orderListView.stopLoadMore();
		}
		notifyOrderListChanged();
	}
	
}
