/*
 * Renders user-guide entries as bare TextViews, one per row. An entry with compass_type 2 gets the
 * bold 18sp black heading style; any other value gets the regular 15sp gray body style.
 */
package com.fendatro.base.compass;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.lib.R;

import java.util.List;

/**
 * 使用指南内容列表适配器：compass_type 2为标题，1为正文段落
 */
public class CompassHelperAdapter extends BaseListAdapter<CompassContentItemBean> {

	public CompassHelperAdapter(Context context, List<CompassContentItemBean> datas) {
		super(context, datas, TextView.class);
	}

	@Override
	public void convert(ViewHolder holder, CompassContentItemBean item) {
		TextView textView = (TextView) holder.getConvertView();
		// Converts 10dp to pixels; at density 2.0 this gives 20px. The bottom padding is 0, so
		// each row's top padding provides the spacing between rows.
		int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, 0);
		textView.setText(item.getCompass_content());
		// Typeface, size and color are set in both branches because a recycled TextView may still
		// carry the other style.
		if (item.getCompass_type() == 2) {
			// 标题
			textView.setTypeface(Typeface.DEFAULT_BOLD);
			textView.setTextSize(18);
			textView.setTextColor(mContext.getResources().getColor(R.color.text_black));
		} else {
			// 正文
			textView.setTypeface(Typeface.DEFAULT);
			textView.setTextSize(15);
			textView.setTextColor(mContext.getResources().getColor(R.color.text_gray));
		}
	}
}
