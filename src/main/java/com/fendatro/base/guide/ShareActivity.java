/*
 * Shows a guide's cover picture, avatar and name, offers sharing to WeChat, lets a logged-in user
 * like the guide, and lists likers in a grid. initData reads the guide fields from the Intent and
 * requests the first page of likes; onSuccess stores the server's total in count and appends the
 * items to datas. A successful like raises count, puts the current user at the head of datas and
 * trims it to the limit. count drives the summary text through resetZanViewsData, and isDoLiked
 * makes the back button report RESULT_OK to the caller.
 */
package com.fendatro.base.guide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.LikeListBean;
import com.fendatro.base.bean.LikeListItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.LikeHttpManager;
import com.fendatro.base.net.FendatroHttpManagerListener;
import com.fendatro.base.wechat.WechatBaseManager;
import com.fendatro.base.wechat.WechatShareEntity;
import com.fendatro.lib.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends FendatroBaseActivity implements
		View.OnClickListener, FendatroHttpManagerListener {
	/**
	 * Serves as the page size asked of the server, as the most items datas keeps after a local
	 * like, and as the count at which the view-all link appears.
	 */
	private static final int GET_COUNT_LIMIT = 10;
	public static final String INTENT_KEY_LIKE_COUNT = "ShareActivity.INTENT_KEY_LIKE_COUNT";
	public static final String INTENT_KEY_GUIDE_ID = "ShareActivity.INTENT_KEY_GUIDE_ID";
	public static final String INTENT_KEY_GUIDE_SER_FACE = "ShareActivity.INTENT_KEY_GUIDE_SER_FACE";
	public static final String INTENT_KEY_GUIDE_NAME = "ShareActivity.INTENT_KEY_GUIDE_NAME";
	public static final String INTENT_KEY_GUIDE_AVATAR = "ShareActivity.INTENT_KEY_GUIDE_AVATAR";
	public static final String INTENT_KEY_SER_TITLE = "ShareActivity.INTENT_KEY_SER_TITLE";

	/**
	 * Like total: seeded from the Intent, replaced by the server's count on the list reply, and
	 * raised by one per successful like.
	 */
	private int count;
	private String guideId;
	private String guideSerFace;
	private String guideName;
	private String guideAvatar;
	private String serTitle;
	private ImageView mainImageView;
	private ImageView guideHeaderImageView;
	private TextView guideNameTextView;
	private TextView friendsCircleTextView;
	private TextView friendTextView;
	private TextView iLikeTextView;
	private GridView likeGridView;
	private TextView zanTotalTextView;
	private TextView viewZanTotalTextView;
	private LinearLayout zanTotalLayout;
	private List<LikeListItemBean> datas = new ArrayList<LikeListItemBean>();
	private ShareLikeGridviewAdapter adapter;
	private ImageView headerImageView;
	private TextView nameTextView;
	private EditText inputEditText;
	private Button sendMsgButton;
	private LinearLayout msgTotalLayout;
	private TextView msgTotalTextView;

	/**
	 * Tags handed to LikeHttpManager and returned in onSuccess, telling a like reply from a list
	 * reply.
	 */
	private static final int DO_LIKE_TAG = 1;
	private static final int GET_LIKE_LIST_TAG = 2;
	/**
	 * Set once a like succeeds; read only by onBackPressed.
	 */
	private boolean isDoLiked = false;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_share);
		initTitle("我喜欢");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			count = getIntent().getIntExtra(INTENT_KEY_LIKE_COUNT, 0);
			guideId = getIntent().getStringExtra(INTENT_KEY_GUIDE_ID);
			guideSerFace = getIntent().getStringExtra(INTENT_KEY_GUIDE_SER_FACE);
			guideName = getIntent().getStringExtra(INTENT_KEY_GUIDE_NAME);
			guideAvatar = getIntent().getStringExtra(INTENT_KEY_GUIDE_AVATAR);
			serTitle = getIntent().getStringExtra(INTENT_KEY_SER_TITLE);
		}
		// Replaces the fixed title from loadXml with the guide name when one was passed.
		initTitle(AbStrUtil.isEmpty(guideName) ? "我喜欢" : guideName);

		adapter = new ShareLikeGridviewAdapter(this, datas);

		// No request is made without a guide id; setViewData then closes the screen for the same
		// case.
		if (!AbStrUtil.isEmpty(guideId)) {
			LikeHttpManager.getLikeList(this, guideId, GET_COUNT_LIMIT, this,
					true, GET_LIKE_LIST_TAG);
		}
	}

	@Override
	public void initView() {
		mainImageView = (ImageView) findViewById(R.id.share_activity_main_picture_iv);
		guideHeaderImageView = (ImageView) findViewById(R.id.share_activity_guide_header_im);
		guideNameTextView = (TextView) findViewById(R.id.share_activity_guide_header_name_tv);
		friendsCircleTextView = (TextView) findViewById(R.id.share_activity_wechat_friends_circle_tv);
		friendTextView = (TextView) findViewById(R.id.share_activity_wechat_friend_tv);
		iLikeTextView = (TextView) findViewById(R.id.share_activity_i_like_tv);
		likeGridView = (GridView) findViewById(R.id.share_activity_like_gridview);
		zanTotalLayout = (LinearLayout) findViewById(R.id.share_activity_zan_total_layout);
		zanTotalTextView = (TextView) findViewById(R.id.share_activity_zan_total_tv);
		viewZanTotalTextView = (TextView) findViewById(R.id.share_activity_view_zan_total_tv);
		headerImageView = (ImageView) findViewById(R.id.share_activity_header_im);
		nameTextView = (TextView) findViewById(R.id.share_activity_header_name_tv);
		inputEditText = (EditText) findViewById(R.id.share_activity_input_et);
		sendMsgButton = (Button) findViewById(R.id.share_activity_send_msg_btn);
		msgTotalLayout = (LinearLayout) findViewById(R.id.share_activity_msg_total_layout);
		msgTotalTextView = (TextView) findViewById(R.id.share_activity_msg_total_tv);
	}

	@Override
	public void setViewData() {
		// Without a guide id no listeners are attached and the screen closes.
		if (AbStrUtil.isEmpty(guideId)) {
			showToast("数据异常");
			finish();
		} else {
			if (!AbStrUtil.isEmpty(guideSerFace)) {
				BitmapHelper.getInstance().displayImage(
						FendatroBaseUrl.getPicUrl(guideSerFace), mainImageView);
			}
			if (!AbStrUtil.isEmpty(guideAvatar)) {
				BitmapHelper.getInstance().displayImage(
						FendatroBaseUrl.getPicHeaderUrl(guideAvatar),
						guideHeaderImageView,
						BitmapHelper.getInstance().headOptions);
			}
			guideNameTextView.setText(AbStrUtil.stringNotNull(guideName));
			likeGridView.setAdapter(adapter);

			// Writes to the summary views, so it must follow initView; it runs again whenever
			// count changes.
			resetZanViewsData();
			friendsCircleTextView.setOnClickListener(this);
			friendTextView.setOnClickListener(this);
			iLikeTextView.setOnClickListener(this);
		}
	}

	@Override
	public void onBackPressed() {
		// Does not call super.onBackPressed; the result is set before finish, so the caller sees
		// RESULT_OK only after a like.
		if (isDoLiked) {
			setResult(RESULT_OK);
		}

		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_activity_wechat_friends_circle_tv) {
			// 微信朋友圈
			doWechatShare(false);
		} else if (v.getId() == R.id.share_activity_wechat_friend_tv) {
			// 微信好友
			doWechatShare(true);
		} else if (v.getId() == R.id.share_activity_i_like_tv) {
			// 我喜欢
			if (!FendatroBaseApp.isLogin()) {
				// A user who is not logged in is sent to login, and no like request is made from
				// this tap.
				FendatroBaseApp.getInstance().gotoLoginScreen(this);
			} else {
				LikeHttpManager.doLike(this, guideId, this, true, DO_LIKE_TAG);
			}
		} else if (v.getId() == R.id.share_activity_zan_total_layout) {
			// 查看所有点赞
			Intent i = new Intent(this, ShareLikeActivity.class);
			// Passes the same id and current count on to ShareLikeActivity; this branch is reached
			// only while resetZanViewsData has made zanTotalLayout clickable, that is, count is at
			// least GET_COUNT_LIMIT.
			i.putExtra(INTENT_KEY_GUIDE_ID, guideId);
			i.putExtra(INTENT_KEY_LIKE_COUNT, count);
			startActivity(i);
		}
	}

	@Override
	public void onSuccess(int tag, Object object) {
		if (tag == DO_LIKE_TAG) {
			// The instanceof test also rejects null, so a reply of any other type is ignored.
			if (object != null && object instanceof ResultOnlyBean) {
				ResultOnlyBean result = (ResultOnlyBean) object;
				// Any code other than "1101" is treated as a new like.
				if ("1101".equals(result.getCode())) {
					// 已点过赞
					showToast("已赞过");
				} else {
					// 点赞成功
					isDoLiked = true;
					showToast("点赞成功");
					count++;
					resetZanViewsData();

					// Builds a local entry for the current user so the grid updates without
					// reloading; the avatar falls back to an empty string when there is no user
					// info bean.
					LikeListItemBean bean = new LikeListItemBean();
					bean.setUser_id(FendatroBaseApp.getUserLoginId());
					bean.setGuide_id(guideId);
					bean.setUser_name(FendatroBaseApp.getUserName());
					bean.setUser_avatar(FendatroBaseApp.getUserInfoBean() != null ? FendatroBaseApp
							.getUserInfoBean().getUser_avatar() : "");
					// Inserted at the head, then the tail is dropped if the list now exceeds the
					// limit. Example: 10 items plus the new one makes 11, and the last entry is
					// removed to get back to 10.
					datas.add(0, bean);

					if (datas.size() > GET_COUNT_LIMIT) {
						datas.remove(datas.size() - 1);
					}

					adapter.notifyDataSetChanged();
				}
			}
		} else if (tag == GET_LIKE_LIST_TAG) {
			if (object != null && object instanceof LikeListBean) {
				LikeListBean result = (LikeListBean) object;
				// The server total replaces the count from the Intent, and the page is appended to
				// whatever datas already holds.
				count = result.getCount();
				resetZanViewsData();
				datas.addAll(result.getResult());
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFailure(int tag) {

	}

	private void resetZanViewsData() {
		// Example with limit 10: count 0 shows the no-likes prompt, count 9 shows the total
		// without the link, and 10 or more shows the link and makes the layout clickable; a null
		// listener turns clicks off again when a later count is below the limit.
		if (count > 0) {
			zanTotalTextView.setText(String.format("共%d人点赞", count));
			if (count < GET_COUNT_LIMIT) {
				viewZanTotalTextView.setVisibility(View.GONE);
				zanTotalLayout.setOnClickListener(null);
			} else {
				viewZanTotalTextView.setVisibility(View.VISIBLE);
				zanTotalLayout.setOnClickListener(this);
			}
		} else {
			zanTotalTextView.setText("暂时还没有人点赞，先点个赞吧！");
			viewZanTotalTextView.setVisibility(View.GONE);
			zanTotalLayout.setOnClickListener(null);
		}
	}

	/**
	 * 微信分享
	 * 
	 * @param isToPerson
	 */
	private void doWechatShare(final boolean isToPerson) {
		// isToPerson true sends to a single WeChat chat and false to the friends' circle (see
		// onClick). Nothing happens when WeChat is not installed or not supported. The guide
		// avatar is loaded off the main thread and passed into the share entity along with the
		// name and service title; when it fails to load, the share goes without it.
		if (WechatBaseManager.getInstance().isInstalledAndSupported()) {
			if (WechatBaseManager.getInstance() != null) {
				BitmapHelper.getInstance().loadImage(FendatroBaseUrl.getPicHeaderUrl(guideAvatar), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap heaBitmap) {
						// isToPerson is final so the listener can capture it, and
						// ShareActivity.this names the activity rather than the listener.
						WechatShareEntity wechatShareEntity = new WechatShareEntity(
								guideName, serTitle, heaBitmap);
						WechatBaseManager.getInstance().sendShare(ShareActivity.this, isToPerson,
								guideId, wechatShareEntity);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						onLoadingComplete(imageUri, view, null);
					}
				});
			} else {
				showToast("数据异常");
			}
		}
	}

	@Override
	public void onFinish(int tag) {

	}
}
