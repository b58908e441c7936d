// Stand-in for the Alibaba OpenIM conversation creator.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public interface YWConversationCreater {

	YWConversation createConversationIfNotExist(IYWContact contact);

	YWConversation createConversationIfNotExist(String userId);

	YWConversation createConversation(EServiceContact contact);
}
