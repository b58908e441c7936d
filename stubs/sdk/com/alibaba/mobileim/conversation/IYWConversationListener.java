// Stand-in for the Alibaba OpenIM listener told when the conversation list changes.
package com.alibaba.mobileim.conversation;

public interface IYWConversationListener {

	void onItemUpdated();
}
