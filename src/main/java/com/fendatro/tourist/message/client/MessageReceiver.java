/*
 * Turns incoming order, comment, system and chat events into Android notifications and order
 * broadcasts for the tourist app. Each notice builds an Intent that opens FendatroTouristActivity
 * on a given tab. It wraps that Intent in a PendingIntent whose request code is a notice id and
 * posts it through the app's NotificationHelper under the same id. The exception is a system
 * notice while the notice screen is running, which only plays a sound. The comment and system
 * texts show the inherited counters mCommentNum and mSystemNum, and only mSystemNum is incremented
 * here. The remaining overrides give the base receiver the user id, app name, icon, start and chat
 * activity classes, and a reconnect hook into FendatroMessageManager.
 */
package com.fendatro.tourist.message.client;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.dalnotra.notification.NotificationHelper;
import com.dalnotra.util.AbAppUtil;
import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.User;
import com.fendatro.base.compass.FendatroNoticeActivity;
import com.fendatro.base.message.bean.SystemNoticeItem;
import com.fendatro.base.message.client.ConversationHelper;
import com.fendatro.base.message.client.MessageReceiverType;
import com.fendatro.base.message.client.UserProfileHelper;
import com.fendatro.base.message.client.FendatroBaseMessageReceiver;
import com.fendatro.base.message.emoji.ParseEmojiMsgUtil;
import com.fendatro.base.utils.ShieldingKeywordUtil;
import com.fendatro.base.utils.FendatroServiceTools;
import com.fendatro.tourist.R;
import com.fendatro.tourist.StartActivity;
import com.fendatro.tourist.FendatroSharedPreference;
import com.fendatro.tourist.activity.FendatroTouristActivity;
import com.fendatro.tourist.activity.main.menu02.MessageChatActivity;
import com.fendatro.tourist.app.FendatroApp;

public class MessageReceiver extends FendatroBaseMessageReceiver {

	/**
	 * Broadcasts an order event carrying its type, order id and status. For ORDER_REMARK_REQ the
	 * status is always 6, whatever the struct holds; every other type passes the struct's
	 * od_status through.
	 */
	@Override
	public void sendOrderBroadcast(Context context, SystemNoticeItem sItem) {
		// The action and extra keys are plain string literals, so a receiver must register for and
		// read these exact strings.
		Intent intent = new Intent(
				"OrderReceiverBroadcast.INTENT_FILTER_ACTION");
		intent.putExtra(
				"OrderReceiverBroadcast.INTENT_KEY_RECEIV_TYPE",
				sItem.getType());
		intent.putExtra(
				"OrderReceiverBroadcast.INTENT_KEY_RECEIV_ORDER_ID",
				sItem.getStruct().getOd_id());
		if(sItem.getType() == MessageReceiverType.ORDER_REMARK_REQ) {
			intent.putExtra(
					"OrderReceiverBroadcast.INTENT_KEY_RECEIV_ORDER_STATUS", 6);
		} else {
			intent.putExtra(
					"OrderReceiverBroadcast.INTENT_KEY_RECEIV_ORDER_STATUS", sItem
					.getStruct().getOd_status());
		}
		context.sendBroadcast(intent);
	}

	@Override
	public void showOrderNotify(SystemNoticeItem sItem) {
		FendatroApp application = FendatroApp.getInstance();
		NotificationHelper helper = application.getNotificationHelper();
		String orderID = sItem.getStruct().getOd_id();
		int orderStatus = sItem.getStruct().getOd_status();
		L.d("testttt","showOrderNotify() - type:" + sItem.getType() + "  " +orderID+ " - " + orderStatus);
		Intent intent = new Intent(FendatroApp.getInstance(),
				FendatroTouristActivity.class);

		// CLEAR_TOP finishes any activities above an existing FendatroTouristActivity, so tapping
		// the notice returns to it rather than stacking another copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// 根据消息类型确定通知id，其它类型为-1
		int noticeId = -1;
		// Only four types get their own id. ORDER_PAYMENT maps to NOTIFY_ORDER_WATER, while any
		// other type uses -1 as both the request code and the notification id.
		if (sItem.getType() == MessageReceiverType.ORDER_NEW) {
			noticeId = NOTIFY_ORDER_NEW;
		} else if (sItem.getType() == MessageReceiverType.ORDER_CHANGE) {
			noticeId = NOTIFY_ORDER_CHANGE;
		} else if (sItem.getType() == MessageReceiverType.ORDER_PAYMENT) {
			noticeId = NOTIFY_ORDER_WATER;
		} else if (sItem.getType() == MessageReceiverType.ORDER_REMARK_REQ){
			noticeId = NOTIFY_ORDER_REMARK;
		}
		intent.putExtra("notice_id", noticeId);
		// The order tab index, the renew-token flag and the order id travel as extras, so the
		// activity learns which tab to show and which order the notice is about.
		intent.putExtra("item_index", FendatroTouristActivity.TAB_INDEX_ORDER);
		intent.putExtra("FendatroTouristActivity.INTENT_KEY_IS_NEED_RENEW_TOKEN", true);
		intent.putExtra("OrderDetailActivity.INTENT_KEY_ORDER_ID", orderID);

		// Intent equality ignores extras and flags, so each kind of notice uses its notice id as
		// the request code to keep its PendingIntent apart from the others.
		// FLAG_UPDATE_CURRENT gives each order notice kind its newest extras.
		PendingIntent contentIntent = PendingIntent.getActivity(application, noticeId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = helper.creatNotification(contentIntent,
				requestAppIconResId(), requestAppIconResId(),
				sItem.getMessage(), "通知", sItem.getMessage());

		helper.notify(noticeId, notification);
	}

	/**
	 * Reads mCommentNum without changing it, so the count must already be set before this call.
	 * For example, a count of 3 yields 您有3条新的评论.
	 */
	@Override
	public void showCommentNotify(SystemNoticeItem sItem) {
		FendatroApp application = FendatroApp.getInstance();
		NotificationHelper helper = application.getNotificationHelper();

		Intent intent = new Intent(FendatroApp.getInstance(),
				FendatroTouristActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("item_index", FendatroTouristActivity.TAB_INDEX_COMMENT);
		intent.putExtra("FendatroTouristActivity.INTENT_KEY_IS_NEED_RENEW_TOKEN", true);

		PendingIntent contentIntent = PendingIntent.getActivity(application, NOTIFY_COMMENT_ID,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = helper.creatNotification(contentIntent,
				requestAppIconResId(), requestAppIconResId(), "您有"
						+ mCommentNum + "条新的评论", "通知", "您有" + mCommentNum
						+ "条新的评论");

		helper.notify(NOTIFY_COMMENT_ID, notification);
	}

	/**
	 * With the check on and the notice screen running, only a sound plays and the counter stays as
	 * it is. Otherwise the counter grows before the text is built, so a count of 2 becomes 3 and
	 * the notice reads 您有3条新的系统消息.
	 */
	@Override
	public void showSystemNotify(SystemNoticeItem sItem, boolean isOnForegroundCheck) {
		FendatroApp application = FendatroApp.getInstance();
		// Passing false skips the running-screen test and always posts a notification.
		if (isOnForegroundCheck
				&& AbAppUtil.isActivityRunning(application,
						FendatroNoticeActivity.class.getName())) {//在前台且已进入消息界面，不额外弹出消息通知框
			application.play(FendatroApp.music_msg);
		} else {//否则弹出消息通知框
			mSystemNum++;

			NotificationHelper helper = application.getNotificationHelper();

			Intent intent = new Intent(FendatroApp.getInstance(),
					FendatroTouristActivity.class);

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			intent.putExtra("item_index", FendatroTouristActivity.TAB_INDEX_GUIDE);
			intent.putExtra("FendatroTouristActivity.INTENT_KEY_IS_NEED_RENEW_TOKEN", true);

			PendingIntent contentIntent = PendingIntent.getActivity(
					application, NOTIFY_SYSTEM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = helper.creatNotification(contentIntent,
					requestAppIconResId(), requestAppIconResId(), "您有"
							+ mSystemNum + "条新的系统消息", "通知", "您有" + mSystemNum
							+ "条新的系统消息");

			helper.notify(NOTIFY_SYSTEM_ID, notification);
		}
	}

	/**
	 * Does nothing when the total unread count is 0. A non-null user returned at once fills the
	 * notice immediately, and onSuccess fills it again if the lookup completes later. Either path
	 * posts under NOTIFY_CHAT_ID, and onError posts nothing.
	 */
	public static void showMessageNotification(final IYWContact contact, final YWMessage message) {
		int mChatNum = ConversationHelper.getTotalUnreadCount();
		if (mChatNum == 0)
			return;
		final User user = UserProfileHelper.getUserInfo(contact.getUserId(), new IWxCallback() {

			@Override
			public void onSuccess(Object... result) {
				// The callback's first result is cast to User, so the helper must deliver a User
				// there.
				User user = (User) result[0];
				fillChatNotification(user, message);
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int errCode, String description) {
			}
		});
		if (user != null) {
			fillChatNotification(user, message);
		}
	}

	/**
	 * Builds the chat notice text from the sender's display name and the message body, after
	 * keyword masking and emoji parsing.
	 */
	private static void fillChatNotification(User user, YWMessage message) {
		FendatroApp application = FendatroApp.getInstance();
		NotificationHelper helper = application.getNotificationHelper();

		Intent intent = new Intent(FendatroApp.getInstance(),
				FendatroTouristActivity.class);

		// 在新任务中启动，若已位于栈顶则复用该实例
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("item_index", FendatroTouristActivity.TAB_INDEX_CHAT);
		intent.putExtra("FendatroTouristActivity.INTENT_KEY_IS_NEED_RENEW_TOKEN", true);

		PendingIntent contentIntent = PendingIntent.getActivity(application, NOTIFY_CHAT_ID,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		String msgBody =message.getMessageBody().getContent();
		boolean isHasKeyword = ShieldingKeywordUtil.isHasKeyword(msgBody);
		// Either side being a service account is enough to skip masking.
		boolean isFendatro = FendatroServiceTools.isFendatroService(FendatroBaseApp.getUserLoginId()) || FendatroServiceTools.isFendatroService(user.getUserId());
		//含有敏感词且双方都不是丸子客服时屏蔽敏感词
		if(isHasKeyword && !isFendatro) {
			msgBody = ShieldingKeywordUtil.shieldingKeyword(msgBody);
		}


		// The emoji parser returns a SpannableString. Calling toString keeps only its characters,
		// so any spans it added never reach the notification text.
		SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(
				FendatroApp.getInstance(), msgBody, FendatroApp.getInstance().getResources().getDimensionPixelSize(R.dimen.chat_emoji_icon_size_large));
		msgBody = spannableString.toString();
		// This method is static, so it cannot call the instance method requestAppIconResId; the
		// same drawable is named directly instead.
		Notification notification = helper.creatNotification(contentIntent,
				R.drawable.ic_fendatro_tourist, R.drawable.ic_fendatro_tourist,
				user.getShowName() + ":" + msgBody,
				"新消息", user.getShowName() + ":" + msgBody);
		helper.notify(NOTIFY_CHAT_ID, notification);
	}

	@Override
	protected String requestMyId() {
		// The user id comes from the app's shared preferences, not from the login state that
		// FendatroBaseApp keeps.
		return FendatroSharedPreference.getInstance().getUserId();
	}

	@Override
	protected Class<?> requestMainActivityClass() {
		// The main activity given to the base class is StartActivity, while every notice here
		// opens FendatroTouristActivity.
		return StartActivity.class;
	}

	@Override
	protected String requestAppName() {
		return FendatroApp.getStringWithRes(R.string.app_name);
	}

	@Override
	protected int requestAppIconResId() {
		return R.drawable.ic_fendatro_tourist;
	}

	@Override
	protected void reconnect() {
		// Delegates to the shared manager instance, so reconnecting always acts on the singleton.
		FendatroMessageManager.getInstance().reCon();
	}

	@Override
	protected String requestChatActivityClassName() {
		// The base class gets the chat screen as a canonical class name string, not as a Class
		// object.
		return MessageChatActivity.class.getCanonicalName();
	}
}
