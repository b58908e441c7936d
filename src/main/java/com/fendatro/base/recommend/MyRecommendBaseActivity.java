/*
 * Base screen for one guide's recommendations. It shows the guide's avatar and name above a row of
 * recommendation types. The guide's id, name and avatar come from intent extras in initData. The
 * title and the type click handler are set in initView, and the name and avatar are filled in
 * setViewData. Tapping a type calls startRecommendListScreen, which subclasses implement to open
 * the list for that type.
 */
package com.fendatro.base.recommend;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.view.imageview.CircleImageView;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.lib.R;

/**
 * 某个丸子的推荐：按推荐类型进入推荐列表
 */
public abstract class MyRecommendBaseActivity extends FendatroBaseActivity {
	public static final String INTENT_KEY_GUIDE_ID = "MyRecommendBaseActivity.INTENT_KEY_GUIDE_ID";
	public static final String INTENT_KEY_GUIDE_NAME = "MyRecommendBaseActivity.INTENT_KEY_GUIDE_NAME";
	public static final String INTENT_KEY_GUIDE_AVATAR = "MyRecommendBaseActivity.INTENT_KEY_GUIDE_AVATAR";

	protected String guideId;
	protected String guideName;
	protected String guideAvatar;

	private CircleImageView avatarImageView;
	private TextView nameTextView;
	private RecommendTypeView recommendTypeView;

	@Override
	public void loadXml() {
		// 15 dp in pixels is used as a spacing unit. With a density of 2 it is 30 px, so the
		// avatar is 150 px square and the name has 15 px above it and 30 px below.
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(0, padding, 0, padding);
		avatarImageView = new CircleImageView(this, null);
		layout.addView(avatarImageView, new LinearLayout.LayoutParams(padding * 5, padding * 5));
		nameTextView = new TextView(this);
		nameTextView.setTextSize(17);
		nameTextView.setTextColor(getResources().getColor(R.color.text_black));
		nameTextView.setPadding(0, padding / 2, 0, padding);
		layout.addView(nameTextView);
		recommendTypeView = new RecommendTypeView(this);
		recommendTypeView.setBackgroundColor(getResources().getColor(R.color.white));
		layout.addView(recommendTypeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setAbContentView(layout);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// May be null if the extra is missing. It is only stored here for subclasses.
		guideId = getIntent().getStringExtra(INTENT_KEY_GUIDE_ID);
		// stringNotNull keeps the title and name from showing "null" when the extra is missing.
		guideName = AbStrUtil.stringNotNull(getIntent().getStringExtra(INTENT_KEY_GUIDE_NAME));
		guideAvatar = getIntent().getStringExtra(INTENT_KEY_GUIDE_AVATAR);
	}

	@Override
	public void initView() {
		// Depends on guideName, so it must run after initData.
		initTitle(guideName + "的推荐");
		recommendTypeView.setOnItemClickListener(new RecommendTypeView.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int recommendType) {
				// recommendType is one of the pt_class values from RecommendConstants.
				startRecommendListScreen(recommendType);
			}
		});
	}

	@Override
	public void setViewData() {
		nameTextView.setText(guideName);
		// The avatar id is turned into a full picture URL and loaded with the head image options.
		BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(guideAvatar), avatarImageView,
				BitmapHelper.headOptions);
	}

	/**
	 * 打开该类型的推荐列表
	 */
	protected abstract void startRecommendListScreen(int recommendType);
}
