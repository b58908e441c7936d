/*
 * Shows one notice handed over in the launching intent as a Serializable extra: its message as the
 * title, its struct's content as the body and its time formatted by ListTimeUtil.
 */
package com.fendatro.base.compass;

import android.os.Bundle;
import android.widget.TextView;

import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.message.bean.SystemNoticeItem;
import com.fendatro.base.utils.ListTimeUtil;
import com.fendatro.lib.R;

/**
 * 丸子地球 - 公告正文
 */
public class FendatroNoticeDetailActivity extends FendatroBaseActivity {
	/**
	 * FendatroNoticeActivity puts the tapped item under this key.
	 */
	public static final String INTENT_KEY_FENDATRO_NOTICE_ITEM = "INTENT_KEY_FENDATRO_NOTICE_ITEM";

	private SystemNoticeItem mSystemNoticeItem;
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_content;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_fendatro_notice_detail);
		initTitle("丸子地球通知");
	}

	@Override
	public void initData(Bundle paramBundle) {
		if (getIntent() != null) {
			mSystemNoticeItem = (SystemNoticeItem) getIntent()
					.getSerializableExtra(INTENT_KEY_FENDATRO_NOTICE_ITEM);
		}
	}

	@Override
	public void initView() {
		tv_title = (TextView) findView(R.id.fendatro_notice_detail_title_tv);
		tv_time = (TextView) findView(R.id.fendatro_notice_detail_time_tv);
		tv_content = (TextView) findView(R.id.fendatro_notice_detail_content_tv);
	}

	@Override
	public void setViewData() {
		// initData leaves the item null when there is no intent; without an item or its struct the
		// screen closes with a toast instead of filling the views.
		if (mSystemNoticeItem == null
				|| mSystemNoticeItem.getStruct() == null) {
			finish();
			showToast("数据出错");
		} else {
			tv_title.setText(mSystemNoticeItem.getMessage());
			tv_content.setText(mSystemNoticeItem.getStruct().getContent());
			tv_time.setText(ListTimeUtil.getChatTimeSeconds(mSystemNoticeItem.getTime()));
		}
	}

}
