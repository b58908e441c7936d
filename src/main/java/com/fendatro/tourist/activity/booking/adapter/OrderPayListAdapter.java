/*
 * List adapter over plain Objects that inflates item_order_pay_list for each row. convert looks up
 * the row's image, title, date, amount and payment-status views.
 */
package com.fendatro.tourist.activity.booking.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.tourist.R;

import java.util.List;

public class OrderPayListAdapter extends BaseListAdapter<Object> {

	public OrderPayListAdapter(Context context, List<Object> list) {
		super(context, list, R.layout.item_order_pay_list);
	}

	@Override
	public void convert(ViewHolder holder, Object t) {
		// 服务图片
		ImageView order_pay_list_item_iv = holder.getView(R.id.order_pay_list_item_iv);
		// 服务标题
		TextView order_pay_list_item_title = holder.getView(R.id.order_pay_list_item_title);
		// 服务时间
		TextView order_pay_list_item_date = holder.getView(R.id.order_pay_list_item_date);
		// 服务费用
		TextView order_pay_list_item_money = holder.getView(R.id.order_pay_list_item_money);
		// 服务支付状态
		TextView order_pay_list_item_status = holder.getView(R.id.order_pay_list_item_status);
	}

}
