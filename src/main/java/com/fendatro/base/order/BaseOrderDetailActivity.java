/*
 * Base screen for one order's details. It takes an order id or list-item bean from the launching
 * intent and fills orderBean from order JSON cached in the local order database. It then fetches
 * the order from the server, refreshes the views and stores the new JSON back. Subclasses supply
 * how views are filled, which status controls show, what broadcast goes out when the server
 * reports a changed status, and how a user's homepage opens. orderListItemBean holds the status
 * that drives the bottom bar, while orderBean holds the full detail including the other party's
 * user data; each successful fetch replaces or updates both.
 */
package com.fendatro.base.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.OrderBean;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.FendatroCustomDialog;
import com.fendatro.base.view.OrderPullToZoomScrollView;
import com.fendatro.lib.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 订单详情基类
 * @Title: BaseOrderDetailActivity.java
 * @Package com.fendatro.base.order
 */
public abstract class BaseOrderDetailActivity extends FendatroBaseActivity implements View.OnClickListener
{
	/**
	 * 打开该页面所需的订单id
	 */
	public static final String INTENT_KEY_ORDER_ID = "OrderDetailActivity.INTENT_KEY_ORDER_ID";
	/**
	 * 打开该页面所需的订单数据bean
	 */
	public static final String INTENT_KEY_ORDER_LIST_ITEM_BEAN = "OrderDetailActivity.INTENT_KEY_ORDER_LIST_ITEM_BEAN";
	/**
	 * 打开后是否转去评价
	 */
	public static final String INTENT_KEY_TURN_TO_COMMENT = "BaseOrderDetailActivity.INTENT_KEY_TURN_TO_COMMENT";
	
	protected static final int REQUEST_CODE_ORDER_CANCEL = 12;


	/**
	 * Taken from the intent, or from the list-item bean when the intent has none; it is also the
	 * key for the database lookup and for the fetch request.
	 */
	protected String orderId;
	/**
	 * May be null when only an id was passed; the first successful fetch then fills it from the
	 * server result.
	 */
	protected OrderListItemBean orderListItemBean;
	/**
	 * Null until cached JSON parses or a fetch succeeds, which is why the click handlers check it
	 * before use.
	 */
	protected OrderBean orderBean;
	protected boolean isOverdue = false;
	
	protected OrderPullToZoomScrollView scrollView;
	
	// scrollView包含部分
	protected ImageView headerImageView;
	protected ImageView headerNullImageView;
	protected RelativeLayout scrollContentLayout;
	protected Button contactButton;
	protected TextView nameTextView;
	protected TextView depositTextView;
	protected TextView depositCurrencyTextView;
	protected TextView createTimeTextView;
	protected TextView identifierTextView;
	protected TextView statusTextView;// 订单状态
	protected RelativeLayout phoneLayout;
	protected TextView phoneTextView;
	protected ImageView phoneImageView;
	protected LinearLayout bookingDetailLayout;
	protected TextView dateTextView;
	protected TextView daysTextView;
	protected LinearLayout otherFeeLayout;
	protected LinearLayout depositRuleLayout;
	protected TextView viewDepositRuleTextView;
	protected LinearLayout fastCommentLayout;
	protected TextView fastCommentTextView; // 快捷评语
	protected LinearLayout cancelTripLayout;
	protected LinearLayout complainLayout;
	protected LinearLayout flowLayout;
	protected TextView cancelTripTextView;
	protected TextView complainTextView;
	protected TextView flowTextView;
	
	// 状态布局
	protected LinearLayout statusLayout;
	// 2line
	protected RelativeLayout twoLineLayout;
	protected TextView countDownTitleTextView;
	protected TextView countDownDateTextView;
	protected TextView refusedTextView;//被拒绝原因
	// 处理
	protected LinearLayout orderHandleLayout;
	protected TextView handleTextView;
	protected Button refuseButton;
	protected Button acceptButton;
	
	@Override
	public void loadXml() 
	{
		setAbContentView(R.layout.activity_order_detail);
		initTitle(R.string.order_detail_activity_title);
		// The right title button re-runs the server fetch on demand.
		setRightTitleBtn("\u66f4\u65b0", R.color.text_white, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOrderDetail();
			}
		});
	}

	@Override
	public void initData(Bundle paramBundle) {
		if (getIntent() != null) {
			orderId = getIntent().getStringExtra(INTENT_KEY_ORDER_ID);
			orderListItemBean = (OrderListItemBean) getIntent().getSerializableExtra(INTENT_KEY_ORDER_LIST_ITEM_BEAN);
		}
		// With neither an id nor a bean there is nothing to load, so the screen closes after a
		// toast.
		if (AbStrUtil.isEmpty(orderId) && orderListItemBean == null) {
			showToast("\u83b7\u53d6\u8be6\u60c5\u9519\u8bef");
			finish();
		} else {
			// Example: launched with only a bean whose id is "A1", orderId becomes "A1".
			if (AbStrUtil.isEmpty(orderId)) {
				orderId = orderListItemBean.getOd_id();
			}
			// This is false only when the id is still empty, that is, a bean was passed with an
			// empty id; that branch shows a toast and logs, but leaves the screen open.
			if (orderListItemBean != null && !AbStrUtil.isEmpty(orderListItemBean.getOd_id())
					|| !AbStrUtil.isEmpty(orderId)) {
				// 提取数据库数据
				OrderListItemBean dbItemBean = FendatroBaseApp.getInstance().getDb_Order().getOrderListItemBean(FendatroBaseApp.getUserLoginId(), orderId);
				if (dbItemBean != null) {
					String orderBeanJson = dbItemBean.getOrderDetailJson();
					// A null parse result leaves orderBean as it was.
					BaseBean<OrderBean> result = FendatroParse.getParseBean(orderBeanJson, OrderBean.class);
					if (result != null) {
						orderBean = result.getResult();
					}
				}
				// 从网络获取
				getOrderDetail();
			} else {
				showToast("\u83b7\u53d6\u8be6\u60c5\u9519\u8bef");
				L.e("\u83b7\u53d6\u8be6\u60c5\u9519\u8bef");
			}
		}
	}

	
	@Override
	public void initView() {
		scrollView = (OrderPullToZoomScrollView) findViewById(R.id.order_detail_activity_scroll_view);
		// Views inside the zoom scroll view are looked up through it, while the header placeholder
		// image is found on the activity.
		headerImageView = (ImageView) scrollView.findViewById(R.id.order_detail_activity_header_iv);
		headerNullImageView = (ImageView) findViewById(R.id.order_detail_activity_header_null_iv);
		scrollContentLayout = (RelativeLayout) scrollView.findViewById(R.id.order_detail_activity_scroll_content_layout);
		contactButton = (Button) scrollView.findViewById(R.id.order_detail_activity_contact_btn);
		nameTextView = (TextView) scrollView.findViewById(R.id.order_detail_activity_name_tv);
		depositTextView = (TextView) scrollView.findViewById(R.id.order_detail_activity_deposit_tv);
		depositCurrencyTextView = (TextView) scrollView.findViewById(R.id.order_detail_activity_deposit_currency_tv);
		createTimeTextView = (TextView) scrollView.findViewById(R.id.order_detail_activity_create_time_tv);
		identifierTextView = (TextView) scrollView.findViewById(R.id.order_detail_activity_identifier_tv);
		statusTextView = (TextView) scrollView.findViewById(R.id.order_detail_activity_status_tv);
		phoneLayout = (RelativeLayout) scrollView.findViewById(R.id.order_detail_activity_phone_layout);
		phoneTextView = (TextView) scrollView.findViewById(R.id.order_detail_activity_phone_tv);
		phoneImageView = (ImageView) scrollView.findViewById(R.id.order_detail_activity_phone_iv);
		bookingDetailLayout = (LinearLayout) scrollView.findViewById(R.id.order_detail_activity_booking_detail_layout);
		dateTextView = (TextView) scrollView.findViewById(R.id.order_detail_activity_order_info_date_tv);
		daysTextView = (TextView) scrollView.findViewById(R.id.order_detail_activity_order_info_days_tv);
		otherFeeLayout = (LinearLayout) scrollView.findViewById(R.id.order_detail_activity_other_fee_layout);
		depositRuleLayout = (LinearLayout) scrollView.findViewById(R.id.order_detail_activity_deposit_rule_layout);
		viewDepositRuleTextView = (TextView) scrollView.findViewById(R.id.order_detail_activity_deposit_rule_tv);
		fastCommentLayout = (LinearLayout) scrollView.findViewById(R.id.order_detail_activity_fast_comment_layout);
		fastCommentTextView = (TextView) scrollView.findViewById(R.id.order_detail_activity_fast_comment_tv);
		cancelTripLayout = (LinearLayout) scrollView.findViewById(R.id.order_detail_activity_cancel_trip_layout);
        complainLayout = (LinearLayout) scrollView.findViewById(R.id.order_detail_activity_complain_layout);
        flowLayout = (LinearLayout) scrollView.findViewById(R.id.order_detail_activity_flow_layout);
        cancelTripTextView = (TextView) scrollView.findViewById(R.id.order_detail_activity_cancel_trip_tv);
        complainTextView = (TextView) scrollView.findViewById(R.id.order_detail_activity_complain_tv);
        flowTextView = (TextView) scrollView.findViewById(R.id.order_detail_activity_flow_tv);
		

		// The status bar and the handle bar sit outside the scroll view, so they are found on the
		// activity itself.
		statusLayout = (LinearLayout) findViewById(R.id.order_detail_activity_status_layout);
		// 2line
		twoLineLayout = (RelativeLayout) findViewById(R.id.order_detail_activity_status_2line_layout);
		countDownTitleTextView = (TextView) findViewById(R.id.order_detail_activity_count_down_title_tv);
		countDownDateTextView = (TextView) findViewById(R.id.order_detail_activity_count_down_date_tv);
		refusedTextView = (TextView) findViewById(R.id.order_detail_activity_refused_tv);
		// 处理
		orderHandleLayout = (LinearLayout) findViewById(R.id.order_detail_activity_order_handle_layout);
		handleTextView = (TextView) findViewById(R.id.order_detail_activity_handle_tv);
		refuseButton = (Button) findViewById(R.id.order_detail_activity_refuse_btn);
		acceptButton = (Button) findViewById(R.id.order_detail_activity_accept_btn);
		
	}

	@Override
	public void setViewData() {
		// A placeholder image is set first; this method does not load the header from order data.
		headerImageView.setImageResource(R.drawable.image_loading_defult_discover);
		scrollView.setOrderZoomImageViewListener(new OrderPullToZoomScrollView.OrderZoomImageViewListener() {
			@Override
			public void onClick() {
				// Opens the other party's homepage only once orderBean and its user data are
				// loaded; before that a tap does nothing.
				if (orderBean != null && orderBean.getUsers() != null) {
					startHomepageScreen(orderBean.getUsers().getUser_id());
				}
			}
		});
		
		
		// 点击事件
		contactButton.setOnClickListener(this);
		// These controls route to this activity's onClick, which is not defined here, so each
		// concrete subclass supplies it.
		phoneLayout.setOnClickListener(this);
		// 订单信息
		bookingDetailLayout.setOnClickListener(this);
		otherFeeLayout.setOnClickListener(this);
		depositRuleLayout.setOnClickListener(this);
		fastCommentLayout.setOnClickListener(this);
		cancelTripLayout.setOnClickListener(this);
		complainLayout.setOnClickListener(this);
		flowLayout.setOnClickListener(this);
		// 拒绝原因
		refusedTextView.setOnClickListener(null);
		// 处理
		refuseButton.setOnClickListener(this);
		acceptButton.setOnClickListener(this);
		
		// 先用已有信息填充
		resetViewData();		
		// 设置状态栏
		setStatusVisable();			
		if (getIntent().getBooleanExtra(INTENT_KEY_TURN_TO_COMMENT, false)) {
		}
		
	}

	/**
	 * 重新设置界面数据（不发服务器）
	 */
	protected abstract void resetViewData();
	/**
	 * 当订单状态改变时发送广播
	 */
	protected abstract void sendOrderChangedBroadcast(int status, OrderListItemBean orderItem);
	
	
	@Override
	protected void onDestroy() {
		// After the activity is torn down, the order manager reopens its order receiver screen,
		// but only when a manager instance exists.
		super.onDestroy();
		// 打开orderreceiver
		if (BaseOrderManager.getInstance() != null) {
			BaseOrderManager.getInstance().startOrderReceiverScreen();
		}
	}

	/*
	 * 设置底部状态总管
	 */
	protected void setStatusVisable() {
		// Without a list-item bean there is no status to show, so the bar is left untouched;
		// otherwise setOrderStatus runs before setViewVisible.
		if (orderListItemBean != null) {
			setOrderStatus();
			setViewVisible();
		}
	}
	
	/*
	 * 设置订单状态
	 */
	protected abstract void setOrderStatus();
	/*
	 * 设置需要显示的view
	 */
	protected abstract void setViewVisible();

	/*
	 * 提示是否拨打电话的对话框
	 */
	protected void showDialogToMakeCall(final String phoneNum){
		new FendatroCustomDialog(this)
		.setTitleText("\u6e29\u99a8\u63d0\u793a")
		.setMessageText("\u662f\u5426\u62e8\u6253\u8be5\u53f7\u7801\uff1f")
		.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	Intent phoneIntent = new Intent();
		        	phoneIntent.setAction("android.intent.action.CALL");
		        	// The number is prefixed with 00, so "123" dials "tel:00123"; ACTION_CALL
		        	// places the call directly and needs the CALL_PHONE permission.
		        	phoneIntent.setData(Uri.parse("tel:00" + phoneNum));
		        	startActivity(phoneIntent);
		        	dialog.dismiss();
		        }
		})
		.setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) { 
		        	dialog.dismiss();
		        }
		})
		.show();
	}
	
	/**
	 * 获取联系方式
	 */
	protected void startOrderPhoneScreen() {
		// Checks run in order, first the list-item bean and then orderBean with its user data,
		// each failure giving its own toast.
		if (orderListItemBean == null) {
			showToast("\u83b7\u53d6\u8ba2\u5355\u4fe1\u606f\u5f02\u5e38");
		} else if (orderBean == null || orderBean.getUsers() == null) {
			showToast("\u83b7\u53d6\u5bf9\u65b9\u4fe1\u606f\u5931\u8d25");
		} else {
			// Contact details are attached only for statuses 4, 6, 7, 8 and 9; for any other
			// status, such as 5, only the shown flag is sent, set to false.
			Intent phoneIntent =  new Intent(this, OrderPhoneActivity.class);
			// 仅在以下状态时显示对方联系方式
			if (4 == orderListItemBean.getOd_status() 
					|| 6 == orderListItemBean.getOd_status()
					|| 8 == orderListItemBean.getOd_status()
					|| 9 == orderListItemBean.getOd_status()
					|| 7 == orderListItemBean.getOd_status()) {
				phoneIntent.putExtra("OrderPhoneActivity.INTENT_KEY_IS_SHOWN", true);
				phoneIntent.putExtra("OrderPhoneActivity.INTENT_KEY_INNER_PHONE", orderBean.getUsers().getUser_phone());
				phoneIntent.putExtra("OrderPhoneActivity.INTENT_KEY_OUTTER_PHONE", orderBean.getUsers().getUser_bkphone());
				phoneIntent.putExtra("OrderPhoneActivity.INTENT_KEY_QQ", orderBean.getUsers().getUser_qq());
				phoneIntent.putExtra("OrderPhoneActivity.INTENT_KEY_WECHAT", orderBean.getUsers().getUser_wechat());
				phoneIntent.putExtra("OrderPhoneActivity.INTENT_KEY_EMAIL", orderBean.getUsers().getUser_email());
			} else {
				phoneIntent.putExtra("OrderPhoneActivity.INTENT_KEY_IS_SHOWN", false);
			}
			startActivity(phoneIntent);
		}
	}

	/**
	 * 开启个人中心界面
	 */
	protected abstract void startHomepageScreen(String userId);
	
	/*
	 * 获取订单详情
	 */
	protected void getOrderDetail() {
		// Posts the order id to the detail endpoint; the handler shows a loading dialog with the
		// given tip, and its parent onSuccess runs the token check first.
		HttpManager.post(BaseOrderDetailActivity.this, 
				FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_GET_ORDER_DETAIL), 
				FendatroBaseParams.getOrderDetailParams(orderId), new FendatroHttpResponseHandler(BaseOrderDetailActivity.this, true, "\u83b7\u53d6\u8ba2\u5355\u8be6\u60c5\u4e2d") {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The parent's token check runs first; unlike it, the code below does not look at
				// statusCode.
				super.onSuccess(statusCode, headers, responseBody);
				String responseJson = null;
				try {
					// If decoding fails, responseJson stays null and is still handed to the
					// parser.
					responseJson = new String(responseBody, "UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				BaseBean<OrderBean> baseBean = FendatroParse.getParseBean(responseJson, OrderBean.class);
				// A null bean is reported with a toast, and a bean marked unsuccessful is left to
				// showMessageWithCode.
				if (baseBean == null) {
					BaseOrderDetailActivity.this.showToast("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d");
				} else {
					if (!baseBean.isSuccess()) {
						baseBean.showMessageWithCode();
					} else {
						if (orderListItemBean != null) {
							// The broadcast gets the new status and the bean still holding the old
							// one, because setOd_status runs after it; with old 4 and new 6 it
							// sends 6 with a bean reading 4, and then the bean becomes 6.
							int oldStatus = orderListItemBean.getOd_status();
							if (baseBean.getResult().getOrderItem().getOd_status() != oldStatus) {
								// 发送广播
								sendOrderChangedBroadcast(baseBean.getResult().getOrderItem().getOd_status(), orderListItemBean);									
								// 设置新的状态
								orderListItemBean.setOd_status(baseBean.getResult().getOrderItem().getOd_status());
							}
						} else {
							// With no bean from the intent, the server's order item is adopted, so
							// setStatusVisable below can now show the status bar.
							orderListItemBean = baseBean.getResult().getOrderItem();
						}
						// orderBean is replaced only after the status comparison, and then the
						// views and the status bar are refreshed from both fields.
						orderBean = baseBean.getResult();
						// 设置界面数据
						resetViewData();
						// 底部状态栏
						setStatusVisable();									
						// 保存到数据库
						orderListItemBean.setOrderDetailJson(responseJson);
						// The raw response JSON is stored on the bean and saved per logged-in
						// user; initData reads this JSON back when the screen next opens.
						FendatroBaseApp.getInstance().getDb_Order().save(FendatroBaseApp.getUserLoginId(), orderListItemBean);
					}
				}
			}

			@Override
			public void onFinish() {
				// This only delegates, so the parent handler dismisses the loading dialog.
				super.onFinish();
			}
		});
	}
	
}
