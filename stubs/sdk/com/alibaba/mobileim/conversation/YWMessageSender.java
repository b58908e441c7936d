// Stand-in for the Alibaba OpenIM message sender of one conversation.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class YWMessageSender {

	private final YWConversation conversation;

	YWMessageSender(YWConversation conversation) {
		this.conversation = conversation;
	}

	/** Delivery is immediate in this process, so the timeout is never reached. */
	public void sendMessage(YWMessage message, int timeout, IWxCallback callback) {
		ConversationService.send(conversation, message, callback);
	}
}
