// Stand-in for the Alibaba OpenIM one-to-one conversation, with its messages in memory.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds its messages only in an in-memory list of this process, so updateMessageTODB just swaps
 * the entry with the same message id and loading answers a tail of that list, and the type is
 * always P2P, whereas the OpenIM SDK also keeps a local database and has tribe conversations.
 */
public class YWConversation {

	/** 会话所属账号 */
	final String owner;
	final IYWContact contact;
	final List<YWMessage> messages = new ArrayList<YWMessage>();
	final List<IYWMessageListener> messageListeners = new ArrayList<IYWMessageListener>();
	int unreadCount;
	/** 置顶时间，0 为未置顶 */
	long topTime;
	/** 已加载的最新消息条数 */
	private int loaded;
	private final YWP2PConversationBody body;
	private final YWMessageSender sender = new YWMessageSender(this);
	private final MessageLoader loader = new MessageLoader();

	YWConversation(String owner, IYWContact contact) {
		this.owner = owner;
		this.contact = contact;
		this.body = new YWP2PConversationBody(contact);
	}

	public YWMessageSender getMessageSender() {
		return sender;
	}

	public MessageLoader getMessageLoader() {
		return loader;
	}

	public YWMessage getLastestMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public String getLatestContent() {
		YWMessage message = getLastestMessage();
		if (message == null) {
			return "";
		}
		switch (message.getSubType()) {
		case 1:
			return "[图片]";
		case 2:
			return "[语音]";
		default:
			return message.getMessageBody().getContent();
		}
	}

	public long getLatestTimeInMillisecond() {
		YWMessage message = getLastestMessage();
		return message == null ? 0 : message.getTimeInMillisecond();
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public YWConversationType getConversationType() {
		return YWConversationType.P2P;
	}

	public Object getConversationBody() {
		return body;
	}

	public class MessageLoader {

		/** Answers the newest count messages, oldest first. */
		public void loadMessage(int count, IWxCallback callback) {
			loaded = count;
			answer(callback);
		}

		/** Answers count more of the older messages together with those already loaded. */
		public void loadMoreMessage(int count, IWxCallback callback) {
			loaded += count;
			answer(callback);
		}

		private void answer(final IWxCallback callback) {
			YWIMCore.runOnMain(() -> callback.onSuccess(new ArrayList<YWMessage>(messages.subList(Math.max(0, messages.size() - loaded), messages.size()))));
		}

		public void addMessageListener(IYWMessageListener listener) {
			messageListeners.add(listener);
		}

		public void removeMessageListener(IYWMessageListener listener) {
			messageListeners.remove(listener);
		}

		public void deleteMessage(YWMessage message) {
			if (messages.remove(message)) {
				for (IYWMessageListener listener : new ArrayList<IYWMessageListener>(messageListeners)) {
					listener.onItemUpdated();
				}
			}
		}

		public void updateMessageTODB(YWMessage message) {
			for (int i = 0; i < messages.size(); i++) {
				if (messages.get(i).getMsgId() == message.getMsgId()) {
					messages.set(i, message);
				}
			}
		}
	}
}
