/*
 * Message list that opens the chat screen for a tapped conversation, passing the other contact's
 * user id and an IM app key in the intent.
 */
package com.fendatro.tourist.activity.main.menu02;

import android.content.Intent;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.fendatro.base.message.BaseMessageListFragment;

public class MessageListFragment extends BaseMessageListFragment {

	public MessageListFragment() {

	}


	public static MessageListFragment newInstance() {
		MessageListFragment fragment = new MessageListFragment();
		return fragment;
	}

	@Override
	protected void startMessageDetailScreen(YWConversation conversation) {
		Intent intent = new Intent(getActivity(), MessageChatActivity.class);
		// The cast assumes a one-to-one conversation; any other body type throws
		// ClassCastException.
		String userid = ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId();
		intent.putExtra("user_id", userid);
		// MessageChatActivity's base class reads this key under the name given here.
		intent.putExtra("BaseChatActivity.INTENT_KEY_OPP_APP_KEY", "YOUR_IM_APP_KEY");
		startActivity(intent);
	}
}
