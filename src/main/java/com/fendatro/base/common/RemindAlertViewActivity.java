/*
 * Shows a single reminder image whose drawable resource id comes from an intent extra, and closes
 * when the back area is tapped.
 */
package com.fendatro.base.common;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.view.FendatroEmptyView;
import com.fendatro.lib.R;

/**
 * 提示页面
 */
public class RemindAlertViewActivity extends FendatroBaseActivity {

	/**
	 * The extra must carry a non-zero drawable resource id.
	 */
	public static final String INTENT_KEY_REMIND_DRAWABLE_RESOURCE = "RemindAlertViewActivity.INTENT_KEY_REMIND_DRAWABLE_RESOURCE";

	// 加载的resource id
	private int drawableResId = 0;

	// views
	private RelativeLayout backView;
	private FendatroEmptyView remindImageView;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_remind_alert_view);
	}

	@Override
	public void initData(Bundle paramBundle) {
		if (getIntent() != null) {
			this.drawableResId = getIntent().getIntExtra(
					INTENT_KEY_REMIND_DRAWABLE_RESOURCE, 0);
		}
		// Zero means the extra was absent or there was no intent, since 0 is the default.
		if (drawableResId == 0) {
			L.e("Should pass the drawable resource id when use this activity");
			finish();
		}
	}

	@Override
	public void initView() {
		backView = (RelativeLayout) findView(R.id.back_layout);
		remindImageView = (FendatroEmptyView) findView(R.id.remind_alert_view_activity_imageview);
	}

	@Override
	public void setViewData() {
		// The image is drawn as the empty view's head icon.
		remindImageView.setHeadIcon(drawableResId);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RemindAlertViewActivity.this.finish();
			}
		});
	}
}
