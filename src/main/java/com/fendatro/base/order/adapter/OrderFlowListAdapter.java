/*
 * Binds order payment-flow records to list rows. The constructor hands the row layout to
 * BaseListAdapter, and convert fills one row from one OrderItemFlowBean. It sets the date, a
 * header styled by record type, the flow number, the currency name, the amount, the status text
 * and the note.
 */
package com.fendatro.base.order.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.bean.OrderItemFlowBean;
import com.fendatro.base.common.MoneyCurrencyManager;
import com.fendatro.lib.R;

import java.util.List;

public class OrderFlowListAdapter extends BaseListAdapter<OrderItemFlowBean>{
    
    public OrderFlowListAdapter(Context context, List<OrderItemFlowBean> datas) {
        super(context, datas, R.layout.item_order_flow_list);
    }
    
    @Override
    public void convert(ViewHolder holder, OrderItemFlowBean item) {
        // This header's background is recoloured below according to the record type.
        LinearLayout flowHeaderLl = (LinearLayout) holder.getView(R.id.order_flow_list_item_header);
        // 流水标题
        TextView flowTitleTv = (TextView) holder.getView(R.id.order_flow_list_item_title);
        // 流水日期
        TextView flowDateTv = (TextView) holder.getView(R.id.order_flow_list_item_date);
        // Converts the record's creation time to text in the "yyyy-MM-dd HH:mm:ss" pattern.
        String date = TimeUtil.getDateStringFromPhpTime(item.getOf_ctime(), "yyyy-MM-dd HH:mm:ss");
        flowDateTv.setText(date);
        // Only types 1 and 2 have a title text, so the title is cleared first. Types 3 and 4 change
        // colours only. Any other type sets no colours in this block, so a reused row keeps the
        // header colours from its previous record.
        flowTitleTv.setText("");
        if (item.getOf_type() == 1) {
            // 流水标题 — 预约金
            flowHeaderLl.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            flowTitleTv.setText(R.string.order_flow_activity_booking_title);
            flowTitleTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            flowDateTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        } else if (item.getOf_type() == 2) {
            // 流水标题 — 尾款
            flowHeaderLl.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            flowTitleTv.setText(R.string.order_flow_activity_pay_back_title);
            flowTitleTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            flowDateTv.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        } else if (item.getOf_type() == 3) {
            flowHeaderLl.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
            flowTitleTv.setTextColor(mContext.getResources().getColor(R.color.white));
            flowDateTv.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if (item.getOf_type() == 4) {
            flowHeaderLl.setBackgroundColor(mContext.getResources().getColor(R.color.red));
            flowTitleTv.setTextColor(mContext.getResources().getColor(R.color.white));
            flowDateTv.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        // 流水号
        TextView flowNumTv = (TextView) holder.getView(R.id.order_flow_list_item_flow_num);
        flowNumTv.setText(item.getOf_id());
        // 流水金额
        TextView flowCurrencyTv = (TextView) holder.getView(R.id.order_flow_list_item_currency);
        // The stored currency code is shown through the name that MoneyCurrencyManager returns for
        // it.
        flowCurrencyTv.setText(MoneyCurrencyManager.getNameByCode(item.getOf_currency()));
        TextView flowAmountTv = (TextView) holder.getView(R.id.order_flow_list_item_amount);
        // String.valueOf shows the price as stored, with no currency formatting or rounding.
        flowAmountTv.setText(String.valueOf(item.getOf_price()));
        // 流水状态
        TextView flowStatusTv = (TextView) holder.getView(R.id.order_flow_list_item_status);
        // Status 0 shows the waiting-for-confirmation text. Any other value, including codes not
        // listed here, shows the finished text.
        flowStatusTv.setText(item.getOf_status() == 0 ? R.string.order_flow_activity_confirm_wait : R.string.order_flow_activity_finish);
        // 流水备注
        TextView flowNoteTv = (TextView) holder.getView(R.id.order_flow_list_item_note);
        // The note is set for every row, so a reused row never keeps the previous record's note.
        flowNoteTv.setText(item.getOf_note());
    }
}
