/*
 * Builds, in code, the screen for starting a review of a user: avatar, name, an optional service
 * title, two image buttons and an optional "later" link. The data comes from intent extras read in
 * initData. Subclasses supply both images and what each button opens. loadXml must run before
 * initView and setViewData, which use its views, and initData must run before setViewData, which
 * shows the extras.
 */
package com.fendatro.base.comment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.view.imageview.CircleImageView;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.OrderSummaryBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.lib.R;

/**
 * 点评发起：显示被点评的丸子，选择“写点评”或“私下反映（投诉）”
 */
public abstract class BaseStartCommentActivity extends FendatroBaseActivity {
	/** 被点评用户的ID */
	protected String userId;
	/** 订单摘要，从订单进入时才有 */
	protected OrderSummaryBean orderSummaryBean;

	private String userName;
	private String userAvatar;
	private String serviceTitle;
	/** 是否显示“以后再说”，可不点评直接关闭 */
	private boolean isCancelable;

	private CircleImageView avatarImageView;
	private TextView nameTextView;
	private TextView titleTextView;
	private ImageView commentImageView;
	private ImageView complainImageView;
	private TextView cancelTextView;

	@Override
	public void loadXml() {
		// 15dp in pixels. The avatar is five times that, 75dp square, and the same value pads the
		// layout and the cancel link.
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(padding, padding, padding, padding);

		int avatarSize = padding * 5;
		avatarImageView = new CircleImageView(this, null);
		layout.addView(avatarImageView, new LinearLayout.LayoutParams(avatarSize, avatarSize));
		nameTextView = createTextView(17, R.color.text_black);
		layout.addView(nameTextView);
		titleTextView = createTextView(14, R.color.text_gray);
		layout.addView(titleTextView);

		// One LayoutParams object with a top margin is shared by both image buttons, so a later
		// change to it affects both.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = padding;
		commentImageView = new ImageView(this);
		// adjustViewBounds lets each full-width image take the height that keeps its aspect ratio.
		commentImageView.setAdjustViewBounds(true);
		layout.addView(commentImageView, lp);
		complainImageView = new ImageView(this);
		complainImageView.setAdjustViewBounds(true);
		layout.addView(complainImageView, lp);
		cancelTextView = createTextView(15, R.color.text_gray);
		cancelTextView.setText("以后再说");
		cancelTextView.setPadding(padding, padding, padding, padding);
		layout.addView(cancelTextView);
		setAbContentView(layout);
		initTitle("点评");
	}

	private TextView createTextView(int textSize, int colorRes) {
		TextView textView = new TextView(this);
		textView.setTextSize(textSize);
		textView.setTextColor(getResources().getColor(colorRes));
		textView.setGravity(Gravity.CENTER);
		// Text size is in sp. The 10 px top padding is raw pixels, not scaled by density like the
		// other paddings here.
		textView.setPadding(0, 10, 0, 0);
		return textView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Extra keys are fixed strings, and the starting screen must use them exactly. Missing
		// string extras give null, and a missing cancelable flag gives false, which hides the
		// cancel link.
		userId = getIntent().getStringExtra("user_id");
		// getSerializableExtra returns null when the extra is absent, so orderSummaryBean is set
		// only when the screen is started with an order.
		orderSummaryBean = (OrderSummaryBean) getIntent().getSerializableExtra("StartCommetActivity.INTENT_KEY_ORDER_SUMMARY_BEAN");
		userName = getIntent().getStringExtra("StartCommetActivity.INTENT_KEY_USER_NAME");
		userAvatar = getIntent().getStringExtra("StartCommetActivity.INTENT_KEY_USER_AVATAR");
		serviceTitle = getIntent().getStringExtra("StartCommetActivity.INTENT_KEY_GUIDE_SERVICE_TITLE");
		isCancelable = getIntent().getBooleanExtra("StartCommetActivity.INTENT_KEY_ORDER_COMMENT_IS_CANCELABLE", false);
	}

	@Override
	public void initView() {
		commentImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCommentScreen();
			}
		});
		complainImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startComplainScreen();
			}
		});
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "Later" simply closes the screen without any review.
				finish();
			}
		});
	}

	@Override
	public void setViewData() {
		// BitmapHelper loads the URL built from userAvatar into the round avatar view with
		// headOptions.
		BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(userAvatar), avatarImageView,
				BitmapHelper.headOptions);
		// stringNotNull keeps a missing name or title from being shown as null. An empty title
		// also hides its line.
		nameTextView.setText(AbStrUtil.stringNotNull(userName));
		titleTextView.setText(AbStrUtil.stringNotNull(serviceTitle));
		titleTextView.setVisibility(AbStrUtil.isEmpty(serviceTitle) ? View.GONE : View.VISIBLE);
		// Both image resources are asked from the subclass each time setViewData runs.
		commentImageView.setImageResource(requestCommentImageResource());
		complainImageView.setImageResource(requestComplainImageResource());
		cancelTextView.setVisibility(isCancelable ? View.VISIBLE : View.GONE);
	}

	/** 打开写点评界面 */
	protected abstract void startCommentScreen();

	/** 打开投诉界面 */
	protected abstract void startComplainScreen();

	/** “写点评”的图片 */
	protected abstract int requestCommentImageResource();

	/** “私下反映”的图片 */
	protected abstract int requestComplainImageResource();
}
