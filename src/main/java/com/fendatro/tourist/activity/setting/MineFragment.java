/*
 * A tab fragment that shows the logged-in user's avatar, name and passport verification status,
 * and opens other screens from its rows, but only once the user is logged in. In onCreate it joins
 * FendatroApp.logoutListeners and registers a local receiver that reloads the avatar and name;
 * onDestroy undoes both. The verification label is first drawn from the cached passport bean, then
 * refreshed from the server by getFendatroPassport, both on view setup and in onLogin. When the
 * settings screen returns RESULT_OK after logout, it broadcasts a switch to the main tab.
 */
package com.fendatro.tourist.activity.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.FendatroPassportBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.setting.ContactSettingActivity;
import com.fendatro.base.setting.FendatroIdentificationActivity;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.login.LoginHomeActivity;
import com.fendatro.tourist.activity.main.TabbarView;
import com.fendatro.tourist.activity.main.comment.CommentListTwoRowActivity;
import com.fendatro.tourist.activity.main.compass.ApplyToBeGuideActivity;
import com.fendatro.tourist.activity.main.leftmenu.CollectGuideActivity;
import com.fendatro.tourist.activity.order.OrderListActivity;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.base.BaseMainMenuFragment;
import com.fendatro.tourist.constant.FendatroUrl;

import org.apache.http.Header;

/**
 * 我的页面的碎片
 */
public class MineFragment extends BaseMainMenuFragment implements View.OnClickListener {

	/**
	 * Request codes tell onActivityResult which screen is returning; only the settings and
	 * identification screens are started for a result.
	 */
	private static final int REQUEST_CODE_SETTING_ACTIVITY = 11;
	private static final int REQUEST_CODE_IDENTIFICATION = 12;
	/** 刷新用户信息 */
	public static final String UPDATE_INFO_BROADCAST_INTENT_FILTER = "MineFragment.UPDATE_INFO_BROADCAST_INTENT_FILTER";
	
	/**
	 * Scrolled back to the top on logout.
	 */
	private ScrollView mainScrollView;
	/** 用户头像 */
	private ImageView headerImageView;
	/** 用户名 */
	private TextView nameTextView;
	/** 申请用户身份认证 */
	private LinearLayout identificationLayout;
	/** 用户身份认证状态 */
	private TextView identificationStatusTextView;
	/** 联系方式 */
	private LinearLayout contactMethodLayout;
	/** 个人简介 */
	private LinearLayout selfIntroLayout;
	/** 宛子申请 */
	private LinearLayout fendatroApplyLayout;
	
	/**
	 * Opens OrderListActivity when tapped.
	 */
	private LinearLayout orderLayout;
	/** 评论 */
	private LinearLayout commentsLayout;
	/** 收藏 */
	private LinearLayout collectionLayout;
	/** 喜欢 */
	private LinearLayout likesLayout;
	/** 设置 */
	private LinearLayout settingLayout;

	/**
	 * Any local broadcast with this action makes the fragment reload the avatar and name through
	 * refreshUserInfoView.
	 */
	private IntentFilter refreshIntentFilter = new IntentFilter(UPDATE_INFO_BROADCAST_INTENT_FILTER);
	private BroadcastReceiver refreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshUserInfoView();
		}
	};
	
	public static final MineFragment newInstance() {
		MineFragment mineFragment = new MineFragment();
		return mineFragment;
	}
	
	/**
	 * Both registrations made here last until onDestroy rather than only while the view exists,
	 * and are undone there in reverse order.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must leave this static list in onDestroy, or the list keeps holding it
		// after destruction.
		FendatroApp.logoutListeners.add(this);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshBroadcastReceiver, refreshIntentFilter);
	}
	
	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshBroadcastReceiver);
		FendatroApp.logoutListeners.remove(this);
		super.onDestroy();
	}

	@Override
	protected int requestLayoutId() {
		return R.layout.fragment_mine;
	}

	/**
	 * Every view field is null until this lookup runs; the click wiring in setViewData and the
	 * callbacks below rely on these references.
	 */
	@Override
	protected void initView(View rootView) {
		mainScrollView = (ScrollView) rootView.findViewById(R.id.mine_fragment_scrollview);
		headerImageView = (ImageView) rootView.findViewById(R.id.mine_fragment_header_iv);
		nameTextView = (TextView) rootView.findViewById(R.id.mine_fragment_name_tv);
		identificationLayout = (LinearLayout) rootView.findViewById(R.id.mine_fragment_identification_layout);
		identificationStatusTextView = (TextView) rootView.findViewById(R.id.mine_fragment_identification_status_tv);
		contactMethodLayout = (LinearLayout) rootView.findViewById(R.id.mine_fragment_contact_method_layout);
		selfIntroLayout = (LinearLayout) rootView.findViewById(R.id.mine_fragment_self_intro_layout);
		fendatroApplyLayout = (LinearLayout) rootView.findViewById(R.id.mine_fragment_fendatro_apply_layout);
		orderLayout = (LinearLayout) rootView.findViewById(R.id.mine_fragment_order_layout);
		commentsLayout = (LinearLayout) rootView.findViewById(R.id.mine_fragment_comments_layout);
		collectionLayout = (LinearLayout) rootView.findViewById(R.id.mine_fragment_collection_layout);
		likesLayout = (LinearLayout) rootView.findViewById(R.id.mine_fragment_likes_layout);
		settingLayout = (LinearLayout) rootView.findViewById(R.id.mine_fragment_setting_layout);
	}

	/**
	 * The cached passport status is shown first, then getFendatroPassport refreshes it from the
	 * server.
	 */
	@Override
	protected void setViewData(Bundle savedInstanceState) {
		// 如果已经登录，显示用户名和头像
		refreshUserInfoView();
		// 用户身份证认证状态
		if (FendatroApp.getFendatroPassportBean() != null) {
			identificationStatusTextView.setText(FendatroApp.getFendatroPassportBean().getPassportStatus());
		} else {
			// With no cached passport the label shows 未验证 until the server reply arrives.
			identificationStatusTextView.setText("未验证");
		}
		// Asynchronous: the label set just above may be overwritten when the server answers.
		getFendatroPassport();
		
		
		// All ten views share this fragment as their listener; onClick tells them apart by view
		// id.
		headerImageView.setOnClickListener(this);
		identificationLayout.setOnClickListener(this);
		contactMethodLayout.setOnClickListener(this);
		selfIntroLayout.setOnClickListener(this);
		fendatroApplyLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		commentsLayout.setOnClickListener(this);
		collectionLayout.setOnClickListener(this);
		likesLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every tap is gated on login: when logged out, whichever row was tapped, the user gets a
		// toast and LoginHomeActivity opens instead.
		if (!FendatroApp.isLogin()) {
			showToast("请先登录");
			startActivity(new Intent(getActivity(), LoginHomeActivity.class));
			return;
		} else {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.mine_fragment_header_iv:
				intent = new Intent(getActivity(), UserInfoSettingActivtiy.class);
				break;
			case R.id.mine_fragment_identification_layout:
				intent = new Intent(getActivity(), FendatroIdentificationActivity.class);
				// Started for a result so that onActivityResult can redraw the verification label;
				// the early return keeps it from being started a second time below.
				startActivityForResult(intent, REQUEST_CODE_IDENTIFICATION);
				return;
			case R.id.mine_fragment_contact_method_layout:
				intent = new Intent(getActivity(), ContactSettingActivity.class);
				break;
			case R.id.mine_fragment_self_intro_layout:
				intent = new Intent(getActivity(), UserIntroSettingActivity.class);
				break;
			case R.id.mine_fragment_fendatro_apply_layout:
				intent = new Intent(getActivity(), ApplyToBeGuideActivity.class);
				break;
			case R.id.mine_fragment_order_layout:
				intent = new Intent(getActivity(), OrderListActivity.class);
				break;
			case R.id.mine_fragment_comments_layout:
				intent = new Intent(getActivity(), CommentListTwoRowActivity.class);
				break;
			case R.id.mine_fragment_collection_layout:
				intent = new Intent(getActivity(), CollectGuideActivity.class);
				break;
			// The likes row has no target, so intent stays null and nothing starts.
			case R.id.mine_fragment_likes_layout:
				break;
			case R.id.mine_fragment_setting_layout:
				intent = new Intent(getActivity(), SettingActivity.class);
				// Started for a result because SettingActivity returns RESULT_OK once logout has
				// succeeded.
				startActivityForResult(intent, REQUEST_CODE_SETTING_ACTIVITY);
				return;
			}
			
			// intent is null for the likes row and for any id not listed above.
			if (intent != null) {
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This sends the tab-change broadcast a second time, since SettingActivity already sent
		// one from startLogout.
		if (requestCode == REQUEST_CODE_SETTING_ACTIVITY && resultCode == Activity.RESULT_OK) {
			// 退出成功，通知外层Activity跳转到第一个标签页
			sendChangeTabBroadcast();
		} else if (requestCode == REQUEST_CODE_IDENTIFICATION && resultCode == Activity.RESULT_OK) {
			// Rereads the cached FendatroApp passport bean instead of asking the server.
			if (FendatroApp.getFendatroPassportBean() != null) {
				identificationStatusTextView.setText(FendatroApp.getFendatroPassportBean().getPassportStatus());
			} else {
				identificationStatusTextView.setText("未验证");
			}
		}
	}
	
	/**
	 * Same avatar and name update as refreshUserInfoView, followed by a passport fetch for the
	 * newly logged-in user.
	 */
	@Override
	public void onLogin() {
		// 如果已经登录，显示用户名和头像
		if (FendatroApp.getUserInfoBean() != null) {
			BitmapHelper.getInstance().displayImage(FendatroUrl.getPicHeaderUrl(FendatroApp.getUserInfoBean().getUser_avatar()), headerImageView,
					BitmapHelper.headOptions);
		}
		nameTextView.setText(FendatroApp.getUserName());
		
		// 如果已经登录，获取宛子数据
		getFendatroPassport();
	}
	
	/**
	 * Resets the views to the logged-out state locally; the verification label goes back to 未验证
	 * without a server call.
	 */
	@Override
	public void onLogout() {
		// 初始化，刷新页面
		headerImageView.setImageResource(R.drawable.default_head);
		nameTextView.setText("");
		identificationStatusTextView.setText("未验证");
		mainScrollView.scrollTo(0, 0);
	}
	
	/**
	 * The avatar only changes when a user info bean exists; the name is set in every case from
	 * FendatroApp.getUserName.
	 */
	private void refreshUserInfoView() {
		// 如果已经登录，显示用户名和头像
		if (FendatroApp.getUserInfoBean() != null) {
			BitmapHelper.getInstance().displayImage(FendatroUrl.getPicHeaderUrl(FendatroApp.getUserInfoBean().getUser_avatar()), headerImageView,
					BitmapHelper.headOptions);
		}
		nameTextView.setText(FendatroApp.getUserName());
	}
	
	/**
	 * Uses the same action and position key as SettingActivity's sendChangeTabBroadcast, asking
	 * for a switch to MAIN_TAB_DESTINATION.
	 */
	private void sendChangeTabBroadcast() {
		Intent intent = new Intent("ChangeTabBroadcast.INTENT_FILTER_ACTION");
		intent.putExtra("ChangeTabBroadcast.INTENT_KEY_POSITION", TabbarView.MAIN_TAB_DESTINATION);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
	
	
	
	
	/**
	 * 获取宛子数据
	 */
	private void getFendatroPassport() {
		// Fetches the passport for the current login id; the callback tolerates
		// identificationStatusTextView being null.
		HttpManager.get(getActivity(), FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_PASSPORT_GET_PASSPORT), FendatroApp.getUserLoginId(), 
				new FendatroHttpResponseHandler(getActivity(), false, "") {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				
				BaseBean<FendatroPassportBean> baseBean = (BaseBean<FendatroPassportBean>) FendatroParse.getParseBean(responseBody, FendatroPassportBean.class);
				// A reply that cannot be parsed gives null and is ignored, so the label keeps its
				// current text.
				if (baseBean != null) {
					if (!baseBean.isSuccess()) {
						// 不成功，如果是未认证，则修改本地宛子状态为未认证
						if ("1005".equals(baseBean.getCode()) && identificationStatusTextView != null) {
							identificationStatusTextView.setText("未验证");
						}
					} else {
						// The result is stored through FendatroBaseApp and read back through
						// FendatroApp; the label only updates when that read is non-null.
						FendatroBaseApp.setFendatroPassportBean(baseBean.getResult());
						if (FendatroApp.getFendatroPassportBean() != null && identificationStatusTextView != null) {
							identificationStatusTextView.setText(FendatroApp.getFendatroPassportBean().getPassportStatus());
						}
					}
				} 
			}
			
		});
	}
	
}
