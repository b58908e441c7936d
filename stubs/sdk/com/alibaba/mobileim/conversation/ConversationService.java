// Stand-in for the Alibaba OpenIM conversation service and message delivery between accounts of this process.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every account's conversations in static maps of this process, so they outlive logout and
 * show again after the next login, and delivers a sent message by appending it to the recipient's
 * conversation with the sender and raising its unread count, calling the recipient's push, list
 * and unread listeners only when that account is online in some core here; the OpenIM SDK instead
 * carries messages through its servers to other devices.
 */
public class ConversationService implements IYWConversationService, YWConversationCreater {

	/** 每个账号的会话，账号离线时也保留，上线后可见 */
	private static final Map<String, List<YWConversation>> store = new HashMap<String, List<YWConversation>>();
	/** 已登录账号的会话服务 */
	private static final Map<String, ConversationService> online = new HashMap<String, ConversationService>();

	private final YWIMCore core;
	private final List<IYWConversationListener> conversationListeners = new ArrayList<IYWConversationListener>();
	private final List<IYWP2PPushListener> pushListeners = new ArrayList<IYWP2PPushListener>();
	private final List<IYWConversationUnreadChangeListener> unreadListeners = new ArrayList<IYWConversationUnreadChangeListener>();

	public ConversationService(YWIMCore core) {
		this.core = core;
	}

	/** Called by the core after its account logged in. */
	public void goOnline() {
		online.put(core.getLoginUserId(), this);
		conversationsChanged();
		unreadChanged();
	}

	public void goOffline() {
		online.remove(core.getLoginUserId(), this);
	}

	private static List<YWConversation> conversationsOf(String userId) {
		List<YWConversation> list = store.get(userId);
		if (list == null) {
			list = new ArrayList<YWConversation>();
			// 未登录时的会话不保存
			if (userId != null) store.put(userId, list);
		}
		return list;
	}

	private static YWConversation find(String owner, String peerId) {
		for (YWConversation conversation : conversationsOf(owner)) {
			if (conversation.contact.getUserId().equals(peerId)) return conversation;
		}
		return null;
	}

	/** owner与contact的会话，没有时新建 */
	private static YWConversation obtain(String owner, IYWContact contact) {
		YWConversation conversation = find(owner, contact.getUserId());
		if (conversation == null) {
			conversation = new YWConversation(owner, contact);
			conversationsOf(owner).add(conversation);
		}
		return conversation;
	}

	private List<YWConversation> mine() {
		return conversationsOf(core.getLoginUserId());
	}

	@Override
	public YWConversationCreater getConversationCreater() {
		return this;
	}

	@Override
	public YWConversation createConversationIfNotExist(IYWContact contact) {
		return obtain(core.getLoginUserId(), contact);
	}

	@Override
	public YWConversation createConversationIfNotExist(String userId) {
		return createConversationIfNotExist(YWContactFactory.createAPPContact(userId, YWChannel.getTargetAppKey()));
	}

	@Override
	public YWConversation createConversation(EServiceContact contact) {
		return createConversationIfNotExist(contact);
	}

	/** 会话id即对方的用户id */
	@Override
	public YWConversation getConversationByConversationId(String conversationId) {
		return find(core.getLoginUserId(), conversationId);
	}

	@Override
	public YWConversation getConversationByUserId(String userId) {
		return find(core.getLoginUserId(), userId);
	}

	@Override
	public YWConversation getConversation(EServiceContact contact) {
		return find(core.getLoginUserId(), contact.getUserId());
	}

	/** Conversations that hold messages: pinned ones first (latest pin first), then the latest message first. */
	@Override
	public List<YWConversation> getConversationList() {
		List<YWConversation> list = new ArrayList<YWConversation>();
		for (YWConversation conversation : mine()) {
			if (!conversation.messages.isEmpty()) list.add(conversation);
		}
		Collections.sort(list, (a, b) -> a.topTime != b.topTime ? Long.compare(b.topTime, a.topTime)
				: Long.compare(b.getLatestTimeInMillisecond(), a.getLatestTimeInMillisecond()));
		return list;
	}

	@Override
	public void getRecentConversations(final int count, boolean withTribe, boolean withSystem, final IWxCallback callback) {
		YWIMCore.runOnMain(() -> {
			List<YWConversation> list = getConversationList();
			callback.onSuccess(new ArrayList<YWConversation>(list.subList(0, Math.min(count, list.size()))));
		});
	}

	@Override
	public void setTopConversation(YWConversation conversation) {
		conversation.topTime = System.currentTimeMillis();
		conversationsChanged();
	}

	@Override
	public void deleteConversation(YWConversation conversation) {
		mine().remove(conversation);
		conversationsChanged();
		if (conversation.unreadCount > 0) unreadChanged();
	}

	@Override
	public int getAllUnreadCount() {
		int count = 0;
		for (YWConversation conversation : mine()) {
			count += conversation.unreadCount;
		}
		return count;
	}

	@Override
	public void markAllReaded() {
		for (YWConversation conversation : mine()) {
			conversation.unreadCount = 0;
		}
		unreadChanged();
	}

	@Override
	public void markReaded(YWConversation conversation) {
		if (conversation.unreadCount > 0) {
			conversation.unreadCount = 0;
			unreadChanged();
		}
	}

	@Override
	public void addConversationListener(IYWConversationListener listener) {
		conversationListeners.add(listener);
	}

	@Override
	public void removeConversationListener(IYWConversationListener listener) {
		conversationListeners.remove(listener);
	}

	@Override
	public void addP2PPushListener(IYWP2PPushListener listener) {
		pushListeners.add(listener);
	}

	@Override
	public void removeP2PPushListener(IYWP2PPushListener listener) {
		pushListeners.remove(listener);
	}

	@Override
	public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
		unreadListeners.add(listener);
	}

	@Override
	public void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
		unreadListeners.remove(listener);
	}

	private void conversationsChanged() {
		for (IYWConversationListener listener : new ArrayList<IYWConversationListener>(conversationListeners)) {
			listener.onItemUpdated();
		}
	}

	private void unreadChanged() {
		for (IYWConversationUnreadChangeListener listener : new ArrayList<IYWConversationUnreadChangeListener>(unreadListeners)) {
			listener.onUnreadChange();
		}
	}

	/** Keeps the message in the sender's conversation, then delivers it to the peer on the main thread. */
	static void send(final YWConversation conversation, final YWMessage message, final IWxCallback callback) {
		final ConversationService sender = online.get(conversation.owner);
		if (sender == null) {
			message.hasSend = YWMessage.SendState.failed;
			YWIMCore.runOnMain(() -> {
				if (callback != null) callback.onError(1, "not logged in");
			});
			return;
		}
		message.hasSend = YWMessage.SendState.sending;
		message.authorUserId = conversation.owner;
		message.time = System.currentTimeMillis();
		if (!conversation.messages.contains(message)) conversation.messages.add(message);
		YWIMCore.runOnMain(() -> {
			message.hasSend = YWMessage.SendState.sended;
			sender.conversationsChanged();
			deliver(conversation.owner, sender.core.getAppKey(), conversation.contact.getUserId(), message);
			if (callback != null) callback.onSuccess(message);
		});
	}

	private static void deliver(String from, String fromAppKey, String to, YWMessage message) {
		YWConversation conversation = obtain(to, YWContactFactory.createAPPContact(from, fromAppKey));
		if (conversation.messages.contains(message)) return;
		conversation.messages.add(message);
		conversation.unreadCount++;
		for (IYWMessageListener listener : new ArrayList<IYWMessageListener>(conversation.messageListeners)) {
			listener.onItemComing();
		}
		ConversationService receiver = online.get(to);
		if (receiver != null) {
			for (IYWP2PPushListener listener : new ArrayList<IYWP2PPushListener>(receiver.pushListeners)) {
				listener.onPushMessage(conversation.contact, message);
			}
			receiver.conversationsChanged();
			receiver.unreadChanged();
		}
	}
}
