package com.fendatro.base.message.client;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalnotra.receiver.FinalReceiver;
import com.dalnotra.util.AppShortCutUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.T;
import com.igexin.sdk.PushManager;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.db.area.AreaService;
import com.fendatro.base.db.notice.DB_Notice;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.message.bean.SystemNoticeItem;
import com.fendatro.base.message.callback.EventNetChange;
import com.fendatro.base.message.callback.IReciverComment;
import com.fendatro.base.message.callback.IReciverOrder;
import com.fendatro.base.message.service.MessageConstants;
import com.fendatro.base.message.underline.OffLineMessageUtil;
import com.fendatro.base.net.FendatroParse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the user id, the app's name and icon, and how each kind of notice is shown.
 */
public abstract class FendatroBaseMessageReceiver extends FinalReceiver{

	/**标记了orderItem*/
	public final static String KEY_ITEM_INDEX = "item_index";
	/**只是标记notice*/
	public final static String KEY_NOTICE_ID = "notice_id";
	/**与 订单有关的消息*/
	public final static int NOTIFY_CHAT_ID=0;
	public final static int NOTIFY_COMMENT_ID=1;
	public final static int NOTIFY_ORDER_NEW=2;
	public final static int NOTIFY_ORDER_CHANGE=3;
	public final static int NOTIFY_ORDER_WATER=4;
	public final static int NOTIFY_ORDER_REMARK=5;
	/**与 订单无关的消息*/
	public final static int NOTIFY_SYSTEM_ID=6;

	/**
	 * These counters are only incremented in this file. Each type 4 notice adds one to
	 * mCommentNum.
	 */
	public static int mCommentNum = 0;
	public static int mSystemNum = 0;

	/**
	 * Refreshed at the start of every parsed message, so all branches for one notice see the same
	 * value.
	 */
	public static boolean isForeground=false;

	public static ArrayList<IReciverOrder> orderEHList=new ArrayList<IReciverOrder>();
	/**
	 * While this list is non-empty in the foreground, its listeners get new comments instead of a
	 * notification.
	 */
	public static ArrayList<IReciverComment> commentEHList=new ArrayList<IReciverComment>();

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// 通知socket收到的报文
		if (MessageConstants.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			parseMessage(context, intent.getStringExtra(MessageConstants.KEY_MESSAGE_CONTENT));
			return;
		}

		Bundle bundle = intent.getExtras();
		L.d("onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			L.d("第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);

				parseMessage(context, data);
			}

			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");

			L.i("cliendID:" + cid);

			FendatroBaseApp.getFendatroSharef().setClientId(cid);
			break;
		}

	}

	@Override
	protected void netChange(Context context, boolean is) {
		if(is) {
			// Only an initialised image loader is resumed or paused.
			if(BitmapHelper.getInstance().getImageLoader().isInited()){
				BitmapHelper.getInstance().getImageLoader().resume();
			}
			
			// AreaService is started again each time the network comes back.
			Intent area_intent = new Intent(context, AreaService.class);
			context.startService(area_intent);
			EventBus.getDefault().post(new EventNetChange(true));
		}else {
			if(BitmapHelper.getInstance().getImageLoader().isInited()){
				BitmapHelper.getInstance().getImageLoader().pause();
			}
			EventBus.getDefault().post(new EventNetChange(false));
		}
		
	}

	protected abstract void reconnect();

	/*application*/
	protected abstract String requestMyId();
	protected abstract String requestChatActivityClassName();
	protected abstract Class requestMainActivityClass();
	protected abstract String requestAppName();
	protected abstract int requestAppIconResId();


	private void loginChat(Context context, String clientId)
	{
	}

	private void parseMessage(final Context context, String result) {
		isForeground = FendatroBaseApp.isAppOnForeground();
		try {
			L.d("receive message " + result);
			JSONObject obj=new JSONObject(result);
			// A missing or non-integer "code" throws JSONException and drops the message. Codes
			// other than the four below are ignored.
			int code=obj.getInt("code");
			switch (code) {
			case MessageConstants.MESSAGE_CODE_CHAT_CONTENT:
				parseReceiveMessageChat(context, result);
				break;
			case MessageConstants.MESSAGE_CODE_CHAT_SYSTEM:
				parseReceiveMessageSystem(context, result);
				break;
			case MessageConstants.MESSAGE_CODE_CHAT_STATUS:
				parseReceiveMessageStatus(context, result);
				break;
			case MessageConstants.MESSAGE_CODE_CHAT_UNLOGIN:
				T.show(context, "用户未登录");
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void parseReceiveMessageChat(Context context, String result) {
	}

	private void parseReceiveMessageStatus(Context context, String result) {
	}

	private void parseMsgSendStatue(Intent intent) {
	}

	private void parseReceiveMessageSystem(Context context, String result) {

		L.d("recieve System message ===>> " + result);
		SystemNoticeItem sItem = (SystemNoticeItem) FendatroParse.getParseObjectBean(result, SystemNoticeItem.class);
		DB_Notice db = FendatroBaseApp.getInstance().getDb_Notice();

		// A notice that is already stored returns here, so a repeated push is not remarked,
		// stored, posted or notified again.
		if(db.isExist(sItem)){
			return;
		}

		// The notice is remarked before it is stored, and only when its status is zero or below.
		int remark_status = db.getSystemNoticeStatus(requestMyId(), sItem.getUuid());
		if (remark_status <= 0) {
			OffLineMessageUtil.remarkNotice(context, db, sItem.getUuid());
		}

		// Types 1, 2, 3 and 5 are order notices and go through saveOrderItem. Every other type is
		// inserted as is.
		switch (sItem.getType()) {
			case MessageReceiverType.ORDER_NEW:
			case MessageReceiverType.ORDER_CHANGE:
			case MessageReceiverType.ORDER_REMARK_REQ:
			case MessageReceiverType.ORDER_PAYMENT:
				db.saveOrderItem(sItem);
				break;
			default:
				db.insert(sItem);
				break;
		}

		// Every new notice is posted, including types that get no notification below.
		EventBus.getDefault().post(sItem);

		if (sItem != null) {

			// 通知
			if (isForeground) {
				// 前台通知
				switch (sItem.getType()) {
					// The order types fall through to one branch. In the foreground they are
					// broadcast; in the background they raise a notification instead.
					case MessageReceiverType.ORDER_NEW:
					case MessageReceiverType.ORDER_CHANGE:
					case MessageReceiverType.ORDER_REMARK_REQ:
						// 订单改变  通知消息
					case MessageReceiverType.ORDER_PAYMENT:
						// 订单详情改变 通知消息
						sendOrderBroadcast(context, sItem);
						break;
					case MessageReceiverType.REMARK_NEW:
						// 评论添加
						mCommentNum++;

						// Registered listeners replace the notification. The notification is shown
						// only when no listener is registered.
						if (commentEHList.size() > 0) {
							for (int i = 0; i < commentEHList.size(); i++) {
								commentEHList.get(i).onNewComment(sItem.getStruct().getRm_id(), sItem.getStruct().getRm_content());
							}
						} else {
							showCommentNotify(sItem);
						}
						break;
					case MessageReceiverType.SYSTEM:
						// 系统消息
						showSystemNotify(sItem, isForeground);
						break;
					default:
						break;
				}
			} else {
				// 后台通知
				switch (sItem.getType()) {
					case MessageReceiverType.ORDER_NEW:
					case MessageReceiverType.ORDER_CHANGE:
					case MessageReceiverType.ORDER_REMARK_REQ:
						// 订单状态改变
					case MessageReceiverType.ORDER_PAYMENT:
						// 订单详情更改
						showOrderNotify(sItem);
						// Badge = unread chats + unread type 9 notices. For example, 3 chats and 2
						// notices show "5". Comments are not counted.
						int chatNum = ConversationHelper.getTotalUnreadCount();
						int noticeNum = FendatroBaseApp.getInstance().getDb_Notice().getSystemNoticeUnReadNumByType(requestMyId(), MessageReceiverType.SYSTEM);
						addShortCut(context,chatNum+noticeNum);
						break;
					case MessageReceiverType.SYSTEM:
						// 系统消息
						showSystemNotify(sItem, isForeground);
						break;
					case MessageReceiverType.REMARK_NEW:
						// 评论其他订单
						mCommentNum++;
						showCommentNotify(sItem);
						break;
					default:
						break;
				}
			}
		}
	}

	public static void hideNotification(int notice_id){
		FendatroBaseApp.getInstance().getNotificationHelper().cancel(notice_id);
	}

	/**
	 * 显示订单状态更改通知
	 */
	public abstract void showOrderNotify(SystemNoticeItem msg_status);

	/**
	 * 显示自己的评论更新消息
	 */
	public abstract void showCommentNotify(SystemNoticeItem msg_status);

	/**
	 * 显示系统消息的通知
	 * 
	 * @param isHidden
	 *            是否是显示在前台
	 */
	public abstract void showSystemNotify(SystemNoticeItem msg_status, boolean isHidden);
	
	/**
	 * 发送各种消息更新广播
	 */
	public abstract void sendOrderBroadcast(Context context , SystemNoticeItem msg_status);
	
	private void addShortCut(Context context,int num){
		// The number is always shown on this path.
		AppShortCutUtil.addNumShortCut(context, requestMainActivityClass(), true, String.valueOf(num), true, requestAppName(), requestAppIconResId());
	}

	private void addShortCut(Context context, boolean isShowNum, int num) {
		AppShortCutUtil.addNumShortCut(context, requestMainActivityClass(), isShowNum, String.valueOf(num), true, requestAppName(), requestAppIconResId());
	}


	protected boolean addXiaoMiShortCut(Context context, int noticeId, Notification notification, int num) {
		return AppShortCutUtil.installXiaoMiNumShortCut(context, noticeId, notification, num);
	}
}
