/*
 * Shows the refund policy for one refund level together with a user's avatar and name, all taken
 * from Intent extras. setViewData fills the level title and content from RefundType using
 * refundType. initData also asks RefundManager for the policy text when it has none, and a
 * successful reply rewrites the content view.
 */
package com.fendatro.base.guide;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.common.RefundManager;
import com.fendatro.base.contants.RefundType;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.lib.R;

/**
 * 游客退订政策控制器
 * 
 */
public class RefundActivity extends FendatroBaseActivity {
	public static final String INTENT_KEY_USER_NAME = "RefundActivity.INTENT_KEY_USER_NAME";
	public static final String INTENT_KEY_USER_HEADER = "RefundActivity.INTENT_KEY_USER_HEADER";
	public static final String INTENT_KEY_REFUND_TYPE = "RefundActivity.INTENT_KEY_REFUND_TYPE";
	private String userName;
	private String userHeader;
	private int refundType;

	private TextView levelTextView;
	private ImageView headerImageView;
	private TextView nameTextView;
	private TextView levelContentTextView;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_refund);
		initTitle("退订政策");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			// A missing extra leaves refundType at 0, and that is the value RefundType is then
			// asked about.
			refundType = getIntent().getIntExtra(INTENT_KEY_REFUND_TYPE, 0);
			userHeader = getIntent().getStringExtra(INTENT_KEY_USER_HEADER);
			userName = getIntent().getStringExtra(INTENT_KEY_USER_NAME);
		}

		// The request is made only when RefundManager reports no data; otherwise the text written
		// in setViewData stands.
		if (!RefundManager.isHasData()) {
			RefundManager.getRefundHttpContent(this, true,
					new RefundManager.RefundContentListener() {
						@Override
						public void onSuccess() {
							// Runs when the request returns and writes to levelContentTextView, so
							// initView must have assigned it by then; on failure the content keeps
							// whatever setViewData wrote.
							levelContentTextView.setText(RefundType.getRefundContent(refundType));
						}

						@Override
						public void onFailed() {
							showToast("获取退订政策失败，请重试");
						}
					});
		}
	}

	@Override
	public void initView() {
		levelTextView = (TextView) findViewById(R.id.refund_activity_level_tv);
		headerImageView = (ImageView) findViewById(R.id.refund_activity_header_iv);
		nameTextView = (TextView) findViewById(R.id.refund_activity_name_tv);
		levelContentTextView = (TextView) findViewById(R.id.refund_activity_level_content_tv);
	}

	@Override
	public void setViewData() {
		if (!AbStrUtil.isEmpty(userHeader)) {
			BitmapHelper.getInstance().displayImage(
					FendatroBaseUrl.getPicHeaderUrl(userHeader), headerImageView,
					BitmapHelper.getInstance().headOptions);
		}
		nameTextView.setText(AbStrUtil.stringNotNull(userName));
		
		levelTextView.setText(RefundType.getRefundStr(refundType));
		levelContentTextView.setText(RefundType.getRefundContent(refundType));
	}
}
