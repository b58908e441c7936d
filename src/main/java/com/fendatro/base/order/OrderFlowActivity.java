/*
 * Shows the payment flow entries passed in the intent as a plain list through
 * OrderFlowListAdapter.
 */
package com.fendatro.base.order;

import android.os.Bundle;
import android.widget.ListView;

import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.OrderItemFlowBean;
import com.fendatro.base.order.adapter.OrderFlowListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单流水（预约金、尾款等）
 */
public class OrderFlowActivity extends FendatroBaseActivity {

	public static final String INTENT_KEY_ORDER_FLOW_LIST = "OrderFlowActivity.INTENT_KEY_ORDER_FLOW_LIST";

	private ListView listView;
	private List<OrderItemFlowBean> flows;

	@Override
	public void loadXml() {
		listView = new ListView(this);
		setAbContentView(listView);
		initTitle("订单流水");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData(Bundle savedInstanceState) {
		// The extra is expected to be a Serializable List of OrderItemFlowBean.
		flows = (List<OrderItemFlowBean>) getIntent().getSerializableExtra(INTENT_KEY_ORDER_FLOW_LIST);
		// A missing extra becomes an empty list, so the adapter always gets a non-null list and
		// the screen shows no rows.
		if (flows == null) {
			flows = new ArrayList<OrderItemFlowBean>();
		}
	}

	@Override
	public void initView() {
	}

	@Override
	public void setViewData() {
		listView.setAdapter(new OrderFlowListAdapter(this, flows));
	}
}
