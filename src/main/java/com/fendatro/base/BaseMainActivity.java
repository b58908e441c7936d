/*
 * Base main screen that switches bottom-tab fragments and, when a user is logged in, starts push,
 * the notice socket and IM while keeping the tab badges current. Subclasses assign mTabView in
 * initView. setViewData then wires tab clicks to switchTab, selects the starting tab, starts the
 * services and refreshes the badges. refreshBottomNum runs on resume, from the IM push and unread
 * listeners after they move to the UI thread, and on SystemNoticeItem events from EventBus.
 * FragmentTabAdapter adds each tab's fragment once under a tag built from its position, afterwards
 * only hides and shows it, and records the visible one in mContent.
 */
package com.fendatro.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.login.YWLoginState;
import com.dalnotra.util.AbStrUtil;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.db.area.AreaService;
import com.fendatro.base.message.BaseChatActivity;
import com.fendatro.base.message.BaseMessageListFragment;
import com.fendatro.base.message.bean.SystemNoticeItem;
import com.fendatro.base.message.client.ConversationHelper;
import com.fendatro.base.message.client.FendatroBaseMessageManager;
import com.fendatro.base.message.client.MessageReceiverType;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.base.message.client.YWLoginEvent;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.update.FendatroUpdateAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.http.Header;

/**
 * 主界面基类：底部Tab切换Fragment，登录后启动IM、推送和通知socket，刷新底部未读数
 */
public abstract class BaseMainActivity extends FendatroBaseActivity implements FendatroMainTabHandler.OnCheckedChangeListener {

	/** 底部Tab，由子类在initView中赋值 */
	protected FendatroMainTabHandler mTabView;
	/** 当前显示的Fragment */
	protected FendatroTabFragment mContent;
	/**
	 * Built in this class's initView and used by switchTab, so an overriding initView has to call
	 * super before any tab is switched.
	 */
	protected FragmentTabAdapter adapter;

	/** 收到IM消息：刷新未读数，不在与该用户的聊天界面时显示通知 */
	private IYWP2PPushListener pushListener = new IYWP2PPushListener() {
		@Override
		public void onPushMessage(final IYWContact contact, final YWMessage message) {
			// The work is posted to the UI thread because it updates views.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshBottomNum();
					// A notification is shown only when the top activity is not the chat screen
					// for this same contact.
					if (!isChattingWith(contact.getUserId())) {
						showMessageNotification(contact, message);
					}
				}
			});
		}
	};

	/**
	 * Registered after a successful IM login. Any change in the total unread count re-reads all
	 * three badges, not just the message badge.
	 */
	private IYWConversationUnreadChangeListener unreadChangeListener = new IYWConversationUnreadChangeListener() {
		@Override
		public void onUnreadChange() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshBottomNum();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 进程被回收后系统直接恢复本界面（未经过启动页，登录信息等未初始化）时，回到启动页
		boolean isRestoreWithoutStart = savedInstanceState != null && !BaseStartActivity.isAppStarted();
		// When the system restores this screen in a process that never passed the start page, the
		// saved state is dropped so old fragments are not restored, and the user is sent to the
		// start page instead.
		super.onCreate(isRestoreWithoutStart ? null : savedInstanceState);
		if (isRestoreWithoutStart) {
			startActivity(new Intent(this, requestStartActivityClass()));
			finish();
			return;
		}
		EventBus.getDefault().register(this);
	}

	@Override
	public void initView() {
		adapter = new FragmentTabAdapter();
	}

	@Override
	public void setViewData() {
		mTabView.setOnCheckedChangeListener(this);
		switchTabByTag();
		// initServer does nothing for a logged-out user, and in that case refreshBottomNum sets
		// every badge to zero.
		initServer();
		refreshBottomNum();
		// 同步地区数据
		startService(new Intent(this, AreaService.class));
		FendatroUpdateAgent.startUpdate(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so processExtraData and switchTabByTag
		// read the new extras rather than the launch extras.
		setIntent(intent);
		processExtraData();
		switchTabByTag();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshBottomNum();
	}

	@Override
	protected void onDestroy() {
		// This check is needed because the restore path in onCreate finishes and returns before it
		// registers.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Listener removal is skipped when there is no IM core, which matches the check in
		// refreshBottomNum.
		if (WXSDKHelper.getInstance().getIMCore() != null) {
			ConversationHelper.getConversationService().removeP2PPushListener(pushListener);
			ConversationHelper.getConversationService().removeTotalUnreadChangeListener(unreadChangeListener);
		}
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(int checkedId) {
		switchTab(checkedId);
	}

	/** 收到系统通知（订单、评论、系统消息）后刷新未读数 */
	public void onEventMainThread(SystemNoticeItem item) {
		refreshBottomNum();
	}

	/**
	 * 处理Intent传入的参数，onNewIntent时也会调用
	 */
	protected void processExtraData() {
	}

	/** 主体内容容器的ID */
	protected abstract int requestContainerId();

	/** 根据位置创建Tab对应的Fragment */
	protected abstract FendatroTabFragment getItem(int position);

	/** 根据参数选中默认的Tab */
	protected abstract void switchTabByTag();

	/** 启动页 */
	protected abstract Class<? extends BaseStartActivity> requestStartActivityClass();

	/** 聊天界面的类名，在该界面时不显示消息通知 */
	protected abstract String requestChatActivityClassName();

	/** 收到IM消息后显示通知栏 */
	protected abstract void showMessageNotification(IYWContact userInfo, YWMessage message);

	/**
	 * 切换Tab
	 */
	protected void switchTab(int checkedId) {
		// The returned fragment becomes mContent, and switchFragment hides it on the next switch.
		mContent = (FendatroTabFragment) adapter.switchFragment(checkedId);
	}

	/**
	 * 已登录时启动个推、通知socket和IM
	 */
	protected void initServer() {
		// A logged-out user starts none of push, socket or IM.
		if (!FendatroBaseApp.isLogin()) {
			return;
		}
		String userId = FendatroBaseApp.getUserLoginId();
		String token = FendatroBaseApp.getUserToken();
		// 个推
		PushManager.getInstance().initialize(getApplicationContext());
		pushLogin(userId, token);
		// 通知socket
		FendatroBaseMessageManager.unique.startWork(userId, token);
		// IM登录，完成后通知消息列表
		WXSDKHelper.getInstance().loginYW(userId, token, FendatroBaseApp.getUserPwd(), new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				// Removing each listener before adding it keeps it registered only once, even when
				// login succeeds again after initServer runs another time.
				ConversationHelper.getConversationService().removeP2PPushListener(pushListener);
				ConversationHelper.getConversationService().addP2PPushListener(pushListener);
				ConversationHelper.getConversationService().removeTotalUnreadChangeListener(unreadChangeListener);
				ConversationHelper.getConversationService().addTotalUnreadChangeListener(unreadChangeListener);
				// manualLogin is also posted from onError, so subscribers learn that the attempt
				// has ended whatever the outcome.
				EventBus.getDefault().post(YWLoginEvent.manualLogin);
				// Calling the listener directly refreshes the badges once for the unread count
				// that already exists at login, without waiting for a change.
				unreadChangeListener.onUnreadChange();
			}

			@Override
			public void onError(int code, String info) {
				EventBus.getDefault().post(YWLoginEvent.manualLogin);
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}

	/** 将个推的clientid绑定到当前用户 */
	private void pushLogin(String userId, String token) {
		String clientId = FendatroBaseApp.getFendatroSharef().getClientId();
		// With no stored push client id there is nothing to bind, so no request is sent. The
		// response is ignored whether the request succeeds or fails.
		if (AbStrUtil.isEmpty(clientId)) {
			return;
		}
		RequestParams params = FendatroBaseParams.getUserDetailParams(userId, token);
		params.put("clientid", clientId);
		params.put("type", FendatroBaseApp.getFendatroDeviceType());
		HttpManager.post(FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_PUSH_LOGIN_GETUI), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/** 当前是否正在与该用户聊天 */
	private boolean isChattingWith(String userId) {
		// Both the top activity's class name and BaseChatActivity.oppUserId must match, and a null
		// userId never counts as chatting.
		Activity activity = ScreenManager.getInstance().currentActivity();
		return activity != null && activity.getClass().getName().equals(requestChatActivityClassName())
				&& userId != null && userId.equals(BaseChatActivity.oppUserId);
	}

	/**
	 * 刷新底部的未读数：聊天消息、订单通知、系统通知
	 */
	protected void refreshBottomNum() {
		// Calls made before the subclass has assigned mTabView do nothing.
		if (mTabView == null) {
			return;
		}
		int msgNum = 0;
		int orderNum = 0;
		int noticeNum = 0;
		if (FendatroBaseApp.isLogin()) {
			if (WXSDKHelper.getInstance().getIMCore() != null) {
				msgNum = ConversationHelper.getTotalUnreadCount();
			}
			String userId = FendatroBaseApp.getUserLoginId();
			// The order badge is the sum of unread notices across these four order types. For
			// example, 2 new-order notices plus 1 payment notice gives 3.
			for (int type : new int[] { MessageReceiverType.ORDER_NEW, MessageReceiverType.ORDER_CHANGE, MessageReceiverType.ORDER_PAYMENT, MessageReceiverType.ORDER_REMARK_REQ }) {
				orderNum += FendatroBaseApp.getInstance().getDb_Notice().getSystemNoticeUnReadNumByType(userId, type);
			}
			// System notices alone make up the compass tab's badge.
			noticeNum = FendatroBaseApp.getInstance().getDb_Notice().getSystemNoticeUnReadNumByType(userId, MessageReceiverType.SYSTEM);
		}
		mTabView.setMessageNum(msgNum);
		mTabView.setOrderNum(orderNum);
		mTabView.setCompassNum(noticeNum);
	}

	/**
	 * 界面恢复后，清除系统保存的旧Fragment，由adapter重新创建
	 */
	protected void clear() {
		// Removes every fragment the manager holds, such as fragments restored from saved state,
		// so that switchFragment finds no tag and creates each tab again. Null entries in the list
		// are skipped.
		FragmentManager fm = getSupportFragmentManager();
		List<Fragment> fragments = fm.getFragments();
		if (fragments != null && !fragments.isEmpty()) {
			FragmentTransaction transaction = fm.beginTransaction();
			for (Fragment fragment : fragments) {
				if (fragment != null) {
					transaction.remove(fragment);
				}
			}
			// commitAllowingStateLoss lets this run even after state has been saved.
			// executePendingTransactions applies the removal at once, so a later findFragmentByTag
			// no longer finds these fragments.
			transaction.commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
	}

	/**
	 * Tab的Fragment管理：首次切换到某个位置时创建并添加，之后显示/隐藏
	 */
	protected class FragmentTabAdapter {

		/**
		 * Hides the current fragment unless it is the target, then adds the target under the tag
		 * main_tab_<position> on first use or shows it otherwise, and returns it. For example,
		 * position 2 looks up main_tab_2.
		 */
		public Fragment switchFragment(int position) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			String tag = "main_tab_" + position;
			Fragment target = fm.findFragmentByTag(tag);
			if (mContent != null && mContent != target) {
				transaction.hide(mContent);
			}
			boolean created = target == null;
			if (created) {
				target = getItem(position);
				transaction.add(requestContainerId(), target, tag);
			} else {
				transaction.show(target);
			}
			transaction.commitAllowingStateLoss();
			// Running the transaction at once attaches the fragment before the login event below
			// is posted and before the next lookup by tag.
			fm.executePendingTransactions();
			// IM在消息列表Tab创建前已登录时，新建的消息列表同样收到登录通知（其它Tab不监听，不必通知）
			if (created && target instanceof BaseMessageListFragment && WXSDKHelper.getInstance().getIMCore() != null
					&& WXSDKHelper.getInstance().getIMCore().getLoginState() == YWLoginState.success) {
				EventBus.getDefault().post(YWLoginEvent.manualLogin);
			}
			return target;
		}
	}
}
