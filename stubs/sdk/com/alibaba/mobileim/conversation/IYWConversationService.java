// Stand-in for the Alibaba OpenIM conversation service of one account.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public interface IYWConversationService {

	YWConversationCreater getConversationCreater();

	List<YWConversation> getConversationList();

	YWConversation getConversationByConversationId(String conversationId);

	YWConversation getConversationByUserId(String userId);

	YWConversation getConversation(EServiceContact contact);

	void getRecentConversations(int count, boolean withTribe, boolean withSystem, IWxCallback callback);

	void setTopConversation(YWConversation conversation);

	void deleteConversation(YWConversation conversation);

	int getAllUnreadCount();

	void markAllReaded();

	void markReaded(YWConversation conversation);

	void addConversationListener(IYWConversationListener listener);

	void removeConversationListener(IYWConversationListener listener);

	void addP2PPushListener(IYWP2PPushListener listener);

	void removeP2PPushListener(IYWP2PPushListener listener);

	void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);

	void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);
}
