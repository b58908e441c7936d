/*
 * Main tabbed home screen of the tourist app, filling in the hooks of BaseMainActivity. On
 * creation, initData may offer a crash report, restores the current tab, loads order data for
 * logged-in users and then calls processExtraData. processExtraData reads the launch intent (token
 * renewal, target tab, open login) and registers the login and capture receivers. The field flag
 * holds the current TAB_INDEX_* value: switchTabByTag maps it to a TabbarView id, switchTab writes
 * it back, and the instance-state callbacks carry it across recreation. onResume and onStop track
 * when the app goes to the background, so the token is renewed on return.
 */
package com.fendatro.tourist.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.BaseMainActivity;
import com.fendatro.base.BaseStartActivity;
import com.fendatro.base.FendatroMainTabHandler;
import com.fendatro.base.FendatroTabFragment;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.CollectGuideListBean;
import com.fendatro.base.bean.CollectGuideListItemBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.crash.ReportCrashActivity;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.FendatroCustomDialog;
import com.fendatro.tourist.R;
import com.fendatro.tourist.StartActivity;
import com.fendatro.tourist.activity.guide.NewHomepageActivity;
import com.fendatro.tourist.activity.login.LoginHomeActivity;
import com.fendatro.tourist.activity.main.TabbarView;
import com.fendatro.tourist.activity.main.comment.CommentListTwoRowActivity;
import com.fendatro.tourist.activity.main.compass.MainCompassFragment;
import com.fendatro.tourist.activity.main.menu01.DiscoverParentFragment;
import com.fendatro.tourist.activity.main.menu02.MessageChatActivity;
import com.fendatro.tourist.activity.main.menu02.MessageListFragment;
import com.fendatro.tourist.activity.order.OrderManager;
import com.fendatro.tourist.activity.setting.MineFragment;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.constant.FendatroUrl;
import com.fendatro.tourist.message.client.MessageReceiver;
import com.fendatro.tourist.net.FendatroParams;

import java.util.List;

import org.apache.http.Header;

/**
 * 主页
 * 
 */
public class FendatroTouristActivity extends BaseMainActivity {

	/**
	 * When this extra is true it also triggers renewal, and its value is what renewToken receives;
	 * the plain flag alone renews with false.
	 */
	public static final String INTENT_KEY_IS_NEED_RENEW_TOKEN_STRONG = "FendatroTouristActivity.INTENT_KEY_IS_NEED_RENEW_TOKEN_STRONG";

	public static final String INTENT_KEY_IS_NEED_RENEW_TOKEN = "FendatroTouristActivity.INTENT_KEY_IS_NEED_RENEW_TOKEN";

	public static final String INTENT_KEY_IS_START_LOGIN = "FendatroTouristActivity.INTENT_KEY_IS_START_LOGIN";

	public static final String INTENT_KEY_IS_LOGIN = "FendatroTouristActivity.INTENT_KEY_IS_LOGIN";

	public static final String LOGIN_BROADCAST_INTENT_FILTER = "FendatroTouristActivity.LOGIN_BROADCAST_INTENT_FILTER";

	/**
	 * TAB_INDEX_* values are what flag holds and what the "item_index" extra carries; they are not
	 * TabbarView ids, so switchTabByTag translates them.
	 */
	public static final int TAB_INDEX_GUIDE = 0;

	public static final int TAB_INDEX_CHAT = 1;

	/**
	 * No tab of its own: in processExtraData it only clears order notifications, and
	 * switchTabByTag sends it to the default destination tab.
	 */
	public static final int TAB_INDEX_ORDER = 2;

	public static final int TAB_INDEX_COMPASS = 3;

	public static final int TAB_INDEX_MY = 4;

	/**
	 * No tab of its own: switchTabByTag shows the My tab, and processExtraData opens the comment
	 * list on top.
	 */
	public static final int TAB_INDEX_COMMENT = 20;

	private IntentFilter intentFilter = new IntentFilter(
			LOGIN_BROADCAST_INTENT_FILTER);

	/**
	 * Registered through LocalBroadcastManager, so only broadcasts from inside this app reach it.
	 */
	private BroadcastReceiver loginBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// After a login it reloads the server collect list and restarts server work; the
			// bottom counts refresh on every broadcast, logout included.
			if (intent.getBooleanExtra(INTENT_KEY_IS_LOGIN, false)) {
				updateCollectList();
				initServer();
			}
			refreshBottomNum();
		}
	};

	private IntentFilter captureFilter = new IntentFilter(
			"CaptureActivity.CAPTURE_BROADCAST_INTENT_FILTER");

	/**
	 * Registered with the system-wide registerReceiver; it opens the guide homepage for a
	 * non-empty guide id sent under the capture action.
	 */
	private BroadcastReceiver captureBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String guideId = intent
						.getStringExtra("CaptureActivity.INTENT_KEY_GUIDE_ID");
				if (!AbStrUtil.isEmpty(guideId)) {
					L.i("guideId = " + guideId);
					Intent guideHomePageIntent = new Intent(
							FendatroTouristActivity.this,
							NewHomepageActivity.class);
					guideHomePageIntent.putExtra(
							"NewHomepageActivity.INTENT_KEY_GUIDE_ID", guideId);
					startActivity(guideHomePageIntent);
				}
			}
		}
	};

	/**
	 * Registered in onStart and unregistered in onStop, so it only receives while the activity is
	 * visible.
	 */
	private ChangeTabBroadcast changeTabBroadcast = new ChangeTabBroadcast(this);

	/**
	 * Starts on the guide tab; processExtraData, switchTab and onRestoreInstanceState can change
	 * it.
	 */
	private int flag = TAB_INDEX_GUIDE;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initData(Bundle paramBundle) {
		// 崩溃后进入app，提示用户
		if (FendatroApp.getInstance().isRestartAfterCollapse()) {
			new FendatroCustomDialog(this).setTitleText("纳尼，出了点小问题")
					.setMessageText("是否提交报告，帮助我们改善产品")
					.setPositiveButton("欣然接受", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(FendatroTouristActivity.this, ReportCrashActivity.class);
							// The crash report screen is started in a new task.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							dialog.dismiss();
						}
					}).setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
		// A non-null bundle means the activity is being recreated; "cur_tab_flag" is the key
		// onSaveInstanceState writes.
		if (paramBundle != null) {
			this.flag = paramBundle.getInt("cur_tab_flag", TAB_INDEX_GUIDE);
			clear();
		}
		// Order loading needs a logged-in user; guests skip it.
		if (FendatroApp.isLogin()) {
			OrderManager.getInstance().getAllLocalOrderStatusLists();
			OrderManager.getInstance().getFinishedOrders(this);
		}
		processExtraData();
	}

	@Override
	protected void processExtraData() {
		if (getIntent().getBooleanExtra(INTENT_KEY_IS_NEED_RENEW_TOKEN, false)
				|| getIntent().getBooleanExtra(
						INTENT_KEY_IS_NEED_RENEW_TOKEN_STRONG, false)) {
			// Token renewal and the user-detail fetch run together, so FendatroApp's user info is
			// refreshed after the token.
			renewToken(getIntent().getBooleanExtra(INTENT_KEY_IS_NEED_RENEW_TOKEN_STRONG, false));
			getUserDetail();
		}
		// "item_index" wins when present; otherwise the current flag is kept, for example the
		// value restored from the bundle.
		this.flag = getIntent().getIntExtra("item_index",
				this.flag);
		if (flag == TAB_INDEX_CHAT) {
			MessageReceiver.hideNotification(MessageReceiver.NOTIFY_CHAT_ID);
		} else if (flag == TAB_INDEX_ORDER) {
			MessageReceiver.hideNotification(MessageReceiver.NOTIFY_ORDER_NEW);
			MessageReceiver.hideNotification(MessageReceiver.NOTIFY_ORDER_CHANGE);
			MessageReceiver.hideNotification(MessageReceiver.NOTIFY_ORDER_WATER);
			MessageReceiver.hideNotification(MessageReceiver.NOTIFY_ORDER_REMARK);
		}
		else if (flag == TAB_INDEX_COMMENT) {
			// The comment list opens 300 ms later, on top of the main screen, which then shows the
			// My tab.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent(FendatroTouristActivity.this, CommentListTwoRowActivity.class);
					startActivity(intent);
				}
			},300);
			MessageReceiver.hideNotification(MessageReceiver.NOTIFY_COMMENT_ID);
		}
		// These two registrations are undone in onDestroy, and each call of this method registers
		// them again.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				loginBroadcastReceiver, intentFilter);
		registerReceiver(captureBroadcastReceiver, captureFilter);
		// The login screen opens over the main screen when the launch intent asks for it.
		if (getIntent().getBooleanExtra(INTENT_KEY_IS_START_LOGIN, false)) {
			trunToLogin();
		}

	}

	@Override
	public void initView() {
		super.initView();
		mTabView = (FendatroMainTabHandler) findView(R.id.tabbarView);
	}

	// 主体内容盛放的view viewGroup
	@Override
	protected int requestContainerId() {
		return R.id.main_activity_content_layout;
	}

	// layout切换
	@Override
	protected FendatroTabFragment getItem(int position) {
		// Any id other than message, compass or My, including the destination tab, falls to the
		// default and gets DiscoverParentFragment.
		FendatroTabFragment fragment = null;
		switch (position) {
		case TabbarView.MAIN_TAB_MESSAGE:
			fragment = MessageListFragment.newInstance();
			break;
		case TabbarView.MAIN_TAB_COMPASS:
			fragment = MainCompassFragment.newInstance();
			break;
		case TabbarView.MAIN_TAB_MY:
			fragment = MineFragment.newInstance();
			break;
		default:
			fragment = DiscoverParentFragment.newInstance();
			break;
		}
		return fragment;
	}

	// 显示默认的tab
	@Override
	protected void switchTabByTag() {
		// Example: a flag of TAB_INDEX_ORDER (2) matches no case, so the default checks the
		// destination tab.
		switch (flag) {
		case TAB_INDEX_CHAT:
			mTabView.setCheckedItem(TabbarView.MAIN_TAB_MESSAGE);
			break;
		case TAB_INDEX_COMPASS:
			mTabView.setCheckedItem(TabbarView.MAIN_TAB_COMPASS);
			break;
		case TAB_INDEX_MY:
		case TAB_INDEX_COMMENT:
			mTabView.setCheckedItem(TabbarView.MAIN_TAB_MY);
			break;
		case TAB_INDEX_GUIDE:
		default:
			mTabView.setCheckedItem(TabbarView.MAIN_TAB_DESTINATION);
			break;
		}
	}

	// 设置start activity
	@Override
	protected Class<? extends BaseStartActivity> requestStartActivityClass() {
		return StartActivity.class;
	}

	// 设置点击通知后跳转的消息界面
	@Override
	protected String requestChatActivityClassName() {
		return MessageChatActivity.class.getName();
	}

	// 收消息后，显示通知栏
	@Override
	protected void showMessageNotification(IYWContact userInfo,
			YWMessage message) {
		MessageReceiver.showMessageNotification(userInfo, message);
	}

	private void trunToLogin() {
		Intent intent = new Intent(this, LoginHomeActivity.class);
		startActivity(intent);
	}

	@Override
	protected void switchTab(int checkedId) {
		// The message and My tabs need a login. A guest is sent to LoginHomeActivity and the
		// method returns before flag and the shown fragment change.
		switch (checkedId) {
		case TabbarView.MAIN_TAB_MESSAGE:
			if (!FendatroApp.isLogin()) {
				trunToLogin();
				return;
			}
			flag = TAB_INDEX_CHAT;
			break;
		case TabbarView.MAIN_TAB_COMPASS:
			flag = TAB_INDEX_COMPASS;
			break;
		case TabbarView.MAIN_TAB_MY:
			if (!FendatroApp.isLogin()) {
				trunToLogin();
				return;
			}
			flag = TAB_INDEX_MY;
			break;
		default:
			flag = TAB_INDEX_GUIDE;
			break;
		}
		// mContent tracks the visible fragment; onActivityResult and onKeyDown use it.
		mContent = (FendatroTabFragment) adapter.switchFragment(checkedId);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LocalBroadcastManager.getInstance(this).registerReceiver(
				changeTabBroadcast,
				new IntentFilter(
						"ChangeTabBroadcast.INTENT_FILTER_ACTION"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume after onStop marked the app as backgrounded renews the token; the
		// mark is then cleared.
		if (FendatroApp.isAppOnBackground()) {
			L.i("App from background");
			renewToken();
			FendatroApp.setAppOnBackground(false);
		}
	}

	@Override
	protected void onStop() {
		// The app is marked as backgrounded only when no part of it is still in the foreground, so
		// moving to another screen of the app does not mark it.
		if (!FendatroApp.isAppOnForeground()) {
			L.i("App to background");
			FendatroApp.setAppOnBackground(true);
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				changeTabBroadcast);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				loginBroadcastReceiver);
		unregisterReceiver(captureBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The same key is read both in initData and in onRestoreInstanceState.
		outState.putInt("cur_tab_flag", flag);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		flag = savedInstanceState.getInt("cur_tab_flag", TAB_INDEX_GUIDE);
	}

	@Override
	protected void initServer() {
		super.initServer();
		if (FendatroApp.isLogin()) {
			OrderManager.getInstance().startOrderReceiverScreen();
		}
	}

	/**
	 * Asks for the whole collect list (offset 0, limit Integer.MAX_VALUE) and replaces the local
	 * table with it.
	 */
	private void updateCollectList() {
		RequestParams params = new RequestParams();
		params.put("user_id", FendatroApp.getUserLoginId());
		params.put("token", FendatroApp.getUserToken());
		params.put("offset", 0);
		params.put("limit", Integer.MAX_VALUE);
		HttpManager.post(this,
				FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_COLLECT_GET_LIST),
				params, new FendatroHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						CollectGuideListBean bean = (CollectGuideListBean) FendatroParse
								.getParseObjectListBean(responseBody,
										CollectGuideListBean.class);
						if (bean != null) {
							List<CollectGuideListItemBean> temp = bean
									.getResult();
							// The table is cleared only once a result list is parsed; a failed
							// parse or a null result keeps the old local rows.
							if (temp != null) {
								FendatroApp.getInstance().getDB_GuideCollect()
										.delete();
								for (CollectGuideListItemBean collectGuideListItemBean : temp) {
									FendatroApp.getInstance()
											.getDB_GuideCollect()
											.save(collectGuideListItemBean);
								}
							}
						}
					}
				});
	}

	private void getUserDetail() {
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_USER_GET_USER),
				FendatroParams.getUserDetailParams(),
				new FendatroHttpResponseHandler(this, false, "") {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						BaseBean<UserInfoBean> localBaseBean = FendatroParse.getParseBean(responseBody,
								UserInfoBean.class);
						if (localBaseBean != null) {
							// An unsuccessful response shows the server message and code; a null
							// user result leaves the stored info unchanged.
							if (!localBaseBean.isSuccess()) {
								localBaseBean.showMessageWithCode();
							} else {
								if (localBaseBean.getResult() != null)
									FendatroApp.setUserInfoBean(localBaseBean.getResult());
							}
						} else {
							// A null bean means the body could not be parsed into a response.
							showToast("获取用户信息失败");
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the fragment that is shown now, because that fragment may have
		// started the request.
		if (mContent != null) {
			mContent.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Takes a TabbarView id, not a TAB_INDEX_* value; checking the item leads to switchTab.
	 */
	public void switchMainTab(int position) {
		mTabView.setCheckedItem(position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key opens the title menu only while the discover fragment is shown; the key
			// is still passed to the superclass.
			if (mContent instanceof DiscoverParentFragment) {
				((DiscoverParentFragment) mContent).showTitleOptionMenu();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
