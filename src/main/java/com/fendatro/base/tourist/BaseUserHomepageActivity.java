/*
 * Shows a centered profile made of an avatar, a name and a signature for a user that a subclass
 * supplies. Subclasses fill userId and userInfoBean through the two abstract hooks, which initData
 * calls in order. setViewData then either fills the views or closes the screen with a toast when
 * either value is missing.
 */
package com.fendatro.base.tourist;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.lib.R;

/**
 * 用户个人主页：头像、昵称和个人签名。子类给出要显示的用户
 */
public abstract class BaseUserHomepageActivity extends FendatroBaseActivity {

	/**
	 * Set by the subclass in initUserId. An empty value makes the page close.
	 */
	protected String userId;
	/**
	 * Set by the subclass in initUserInfoBean. Null makes the page close.
	 */
	protected UserInfoBean userInfoBean;

	private ImageView headImageView;
	private TextView nameTextView;
	private TextView noteTextView;

	/** 设置userId */
	protected abstract void initUserId();

	/** 设置userInfoBean */
	protected abstract void initUserInfoBean();

	@Override
	public void loadXml() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		// 20dp in pixels. It is also the unit for the avatar size below.
		int padding = (int) (20 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		headImageView = new ImageView(this);
		headImageView.setImageResource(R.drawable.default_head);
		// The avatar is a square of four times the padding, 80dp, and shows the default head image
		// until the real one loads.
		layout.addView(headImageView, new LinearLayout.LayoutParams(padding * 4, padding * 4));
		nameTextView = new TextView(this);
		nameTextView.setTextSize(18);
		nameTextView.setTextColor(getResources().getColor(R.color.text_black));
		layout.addView(nameTextView);
		noteTextView = new TextView(this);
		noteTextView.setTextColor(getResources().getColor(R.color.text_gray));
		layout.addView(noteTextView);
		setAbContentView(layout);
		initTitle("个人主页");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// initUserId runs first, so an initUserInfoBean override can already use userId.
		initUserId();
		initUserInfoBean();
	}

	@Override
	public void initView() {
	}

	@Override
	public void setViewData() {
		// Both values must be present. Otherwise the user sees a toast and the page closes before
		// any view is filled.
		if (AbStrUtil.isEmpty(userId) || userInfoBean == null) {
			showToast("获取用户信息失败");
			finish();
			return;
		}
		// The avatar path from the bean is turned into a full URL and loaded with the shared
		// head-image options.
		BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(userInfoBean.getUser_avatar()),
				headImageView, BitmapHelper.headOptions);
		nameTextView.setText(AbStrUtil.stringNotNull(userInfoBean.getUser_name()));
		noteTextView.setText(AbStrUtil.stringNotNull(userInfoBean.getUser_note()));
	}
}
