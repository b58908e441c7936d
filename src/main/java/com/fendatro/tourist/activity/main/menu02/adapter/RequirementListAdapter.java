/*
 * Binds each requirement item to one list row: when it was last updated, its start and end dates,
 * adult and child counts, and the note, each after a Chinese label.
 */
package com.fendatro.tourist.activity.main.menu02.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.bean.DemandListItemBean;
import com.fendatro.tourist.R;

import java.util.List;

public class RequirementListAdapter extends BaseListAdapter<DemandListItemBean> {
	public RequirementListAdapter(Context context, List<DemandListItemBean> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, DemandListItemBean item) {
		TextView createTimeTextView = (TextView) helper.getView(R.id.requirement_list_item_create_time_tv);
		TextView timeTextView = (TextView) helper.getView(R.id.requirement_list_item_time_tv);
		TextView adultTextView = (TextView) helper.getView(R.id.requirement_list_item_adult_tv);
		TextView childTextView = (TextView) helper.getView(R.id.requirement_list_item_child_tv);
		TextView noteTextView = (TextView) helper.getView(R.id.requirement_list_item_note_tv);
		// The update time comes from a PHP-style timestamp and is shown in 12-hour form with an
		// AM/PM marker, for example "2024-03-05 PM 02:30".
		createTimeTextView.setText(TimeUtil.getDateStringFromPhpTime(item.getDm_utime(), "yyyy-MM-dd aa hh:mm"));
		// Both ends are converted from PHP-style timestamps to month.day, so a stay from 5 to 9
		// March reads "时间： 03.05 - 03.09".
		timeTextView.setText("时间： " + TimeUtil.getDateStringWithFormate(TimeUtil.getDateFromPhpTime(item.getDm_start()), "MM.dd")
				+ " - " + TimeUtil.getDateStringWithFormate(TimeUtil.getDateFromPhpTime(item.getDm_end()), "MM.dd"));
		// The adult and child counts are appended after their labels exactly as the bean returns
		// them.
		adultTextView.setText("成人： " + item.getDm_pc());
		childTextView.setText("儿童： " + item.getDm_cc());
		noteTextView.setText("备注： " + item.getDm_detail());
	}
}
