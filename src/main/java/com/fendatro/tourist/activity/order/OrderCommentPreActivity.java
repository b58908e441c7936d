/*
 * Asks the user to review a finished order: shows the guide's avatar, name and city from an
 * OrderSummaryBean passed in the intent, then opens StartCommentActivity with that bean and closes
 * itself. Without a bean it shows an error toast and finishes. The back key never closes this
 * screen, so starting the comment screen is the intended way out.
 */
package com.fendatro.tourist.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.base.bean.OrderSummaryBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.main.leftmenu.StartCommentActivity;
import com.fendatro.tourist.base.BaseActivity;

/**
 * 提醒客户对订单点评
 * 
 */
public class OrderCommentPreActivity extends BaseActivity {

	private ImageView headerImageView;
	private TextView nameTextView;
	private TextView areaTextView;
	public static final String INTENT_KEY_ORDER_SUMMARY_BEAN = "OrderCommentPreActivity.INTENT_KEY_ORDER_SUMMARY_BEAN";
	private OrderSummaryBean orderSummaryBean;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_pre_order_comment);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			// The bean stays null if the extra is absent, which setViewData treats as an error.
			orderSummaryBean = (OrderSummaryBean) getIntent().getSerializableExtra(INTENT_KEY_ORDER_SUMMARY_BEAN);
		}
		setBackBtnVisible(false);
		setSlidable(false);
	}

	@Override
	public void initView() {
		headerImageView = (ImageView) findViewById(R.id.order_comment_pre_activity_header_iv);
		nameTextView = (TextView) findViewById(R.id.order_comment_pre_activity_name_tv);
		areaTextView = (TextView) findViewById(R.id.order_comment_pre_activity_area_tv);
	}

	@Override
	public void setViewData() {
		// Closes at once when no bean arrived, because the views and startCommentScreen both need
		// it.
		if (null == orderSummaryBean) {
			showToast("数据异常");
			finish();
		} else {
			BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(orderSummaryBean.getAvatar()), headerImageView, BitmapHelper.headOptions);
			areaTextView.setText(orderSummaryBean.getCity());
			nameTextView.setText(orderSummaryBean.getGuide());
		}
	}

	@Override
	public void onBackPressed() {
		// super is never called, so back never closes the screen; with a bean loaded it only shows
		// a toast.
		if (null != orderSummaryBean) {
			showToast("请先完成点评");
		}
	}

	/**
	 * Click handler that takes the tapped view and hands off to startCommentScreen.
	 */
	public void OnClickToComment(View v) {
		startCommentScreen();
	}

	/**
	 * Assumes orderSummaryBean is non-null. The extra keys are literal strings that must match
	 * those read by StartCommentActivity, not the constant declared here.
	 */
	public void startCommentScreen() {
		Intent startCommentIntent = new Intent(OrderCommentPreActivity.this, StartCommentActivity.class);
		startCommentIntent.putExtra("user_id", orderSummaryBean.getUid());
		startCommentIntent.putExtra("StartCommetActivity.INTENT_KEY_ORDER_SUMMARY_BEAN", orderSummaryBean);
		startCommentIntent.putExtra("StartCommetActivity.INTENT_KEY_GUIDE_SERVICE_TITLE", orderSummaryBean.getTitle());
		startCommentIntent.putExtra("StartCommetActivity.INTENT_KEY_USER_NAME", orderSummaryBean.getGuide());
		startCommentIntent.putExtra("StartCommetActivity.INTENT_KEY_USER_AVATAR", orderSummaryBean.getAvatar());
		startActivity(startCommentIntent);
		// Finishing makes sure back from the comment screen does not return to this prompt.
		finish();
	}
}
