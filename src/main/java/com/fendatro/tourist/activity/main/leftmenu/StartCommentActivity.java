/*
 * Opens the comment screen or the complaint screen for the guide in userId, and adds the order id
 * when orderSummaryBean is set. When either screen returns RESULT_OK, this screen reports
 * RESULT_OK to its caller and closes. The base class decides when startCommentScreen or
 * startComplainScreen runs, and it receives the two drawables from the request methods.
 */
package com.fendatro.tourist.activity.main.leftmenu;

import android.content.Intent;

import com.fendatro.base.comment.BaseStartCommentActivity;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.main.comment.CommentActivity;
import com.fendatro.tourist.activity.main.comment.ComplainGuideActivity;

/**
 * 点评发起
 */
public class StartCommentActivity extends BaseStartCommentActivity {
	/**
	 * Both request codes get the same handling in onActivityResult. Any other code or result
	 * leaves this screen open.
	 */
	private static final int REQUEST_CODE_COMMENT_USER = 11;
	private static final int REQUEST_CODE_COMPLAIN_USER = 12;
	public static final String INTENT_KEY_GUIDE_NAME = "StartCommetActivity.INTENT_KEY_USER_NAME";
	public static final String INTENT_KEY_GUIDE_AVATAR = "StartCommetActivity.INTENT_KEY_USER_AVATAR";
	public static final String INTENT_KEY_GUIDE_SERVICE_TITLE = "StartCommetActivity.INTENT_KEY_GUIDE_SERVICE_TITLE";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_COMMENT_USER:
		case REQUEST_CODE_COMPLAIN_USER:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}

	}

	@Override
	protected void startCommentScreen() {
		// setClass changes the intent that started this screen, so all of its extras go on to the
		// next screen as well.
		Intent intent = getIntent().setClass(this, CommentActivity.class);
		intent.putExtra("CommentActivity.INTENT_KEY_COMMENT_GUIDE_ID", userId);
		if (orderSummaryBean != null) {
			intent.putExtra("CommentActivity.INTENT_KEY_COMMENT_ORDER_ID",
					orderSummaryBean.getOrderId());
		}
		startActivityForResult(intent, REQUEST_CODE_COMMENT_USER);

	}

	@Override
	protected void startComplainScreen() {
		Intent intent = getIntent().setClass(this, ComplainGuideActivity.class);
		intent.putExtra("ComplainGuideActivity.INTENT_KEY_COMPLAIN_GUIDE_ID",
				userId);
		if (orderSummaryBean != null) {
			intent.putExtra("ComplainUserActivity.INTENT_KEY_ORDER_ID",
					orderSummaryBean.getOrderId());
		}
		startActivityForResult(intent, REQUEST_CODE_COMPLAIN_USER);
	}

	@Override
	protected int requestCommentImageResource() {
		return R.drawable.comment_complain_write_a_review;
	}

	@Override
	protected int requestComplainImageResource() {
		return R.drawable.comment_complain_private_reflection;
	}

}
