/*
 * Step before booking a guide service. It reads the service bean from the launching intent, shows
 * the guide's name and avatar, and then chains two screens with startActivityForResult. The
 * identification screen runs first, then BookingTripActivity, and both receive the same intent and
 * its extras. This activity hands any final result back to its own caller and finishes.
 */
package com.fendatro.tourist.activity.booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.booking.BasePreBookingActivity;
import com.fendatro.base.guide.RefundActivity;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.setting.FendatroIdentificationActivity;
import com.fendatro.tourist.constant.FendatroUrl;

public class PreBookingActivity extends BasePreBookingActivity {
	//从万子加v的那个
	private static final int REQUEST_CODE_FENDATRO_IDENTITY = 11;
	private ServiceDetailBean bean;

	@Override
	public void initData(Bundle paramBundle) {
		// Without this extra the bean stays null, and setViewData then cancels and closes the
		// screen.
		bean = (ServiceDetailBean) getIntent().getSerializableExtra("guide_service_detail_bean");
	}

	@Override
	public void setViewData() {
		super.setViewData();
		if (bean != null) {
			tv_name.setText(bean.getUsers().getUser_name());
			BitmapHelper.getInstance().displayImage(FendatroUrl.getPicHeaderUrl(bean.getUsers().getUser_avatar()), iv_head, BitmapHelper.headOptions);//头像
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}

	}

	/**
	 * Retargets the launching intent rather than creating a new one, so every extra, including
	 * guide_service_detail_bean, reaches the identification screen.
	 */
	public void OnClickGo(View v) {
		Intent intent = getIntent();
		intent.setClass(this, FendatroIdentificationActivity.class);
		startActivityForResult(intent, REQUEST_CODE_FENDATRO_IDENTITY);
	}

	/**
	 * Reads bean without a null check; setViewData has already finished the activity when bean is
	 * null.
	 */
	public void OnClickRefund(View v) {
		Intent intent = new Intent(this, RefundActivity.class);
		intent.putExtra("RefundActivity.INTENT_KEY_REFUND_TYPE", bean.getSer_refund());
		intent.putExtra("RefundActivity.INTENT_KEY_USER_HEADER", bean.getUsers().getUser_avatar());
		intent.putExtra("RefundActivity.INTENT_KEY_USER_NAME", bean.getUsers().getUser_name());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the booking trip screen and request 11 is identification. Any other case,
		// including RESULT_OK from booking without a successful payment, falls through to the
		// final setResult and finish.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 1) {
				boolean isPaySucceed = data.getBooleanExtra("GoPayActivity.INTENT_KEY_PAY_SUCCEED", false);
				if (isPaySucceed) {
					setResult(resultCode, data);
					finish();
					return;
				}
			} else if (requestCode == REQUEST_CODE_FENDATRO_IDENTITY) {
				// Identification succeeded, so the same intent now opens the booking trip screen.
				// The early return keeps this activity open to receive that result.
				Intent intent = getIntent();
				intent.setClass(this, BookingTripActivity.class);
				startActivityForResult(intent, 1);
				return;
			}

		}
		setResult(resultCode, data);
		finish();
	}
}
