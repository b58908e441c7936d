/*
 * Chat list adapter that sends avatar taps to a profile screen: the other user's id opens the
 * guide homepage, and the current user's own avatar opens their user homepage.
 */
package com.fendatro.tourist.activity.main.menu02.adapter;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.conversation.YWMessage;
import com.fendatro.base.message.adapter.FendatroBaseChatAdapter;
import com.fendatro.tourist.activity.guide.NewHomepageActivity;
import com.fendatro.tourist.activity.setting.UserHomepageActivity;

import java.util.ArrayList;

public class MessageChatListAdapter extends FendatroBaseChatAdapter {

	public MessageChatListAdapter(Context context, ArrayList<YWMessage> messages,
	                       String headimg_name_l, String headImg_name_r, String userID) {
	    super(context, messages, headimg_name_l, headImg_name_r, userID);
    }

	@Override
	public void startOppositeHomepageScreen(String userId) {
		// The user id goes to the guide homepage under the key it reads for the guide to load.
		Intent intent = new Intent(mContext, NewHomepageActivity.class);
		intent.putExtra("NewHomepageActivity.INTENT_KEY_GUIDE_ID", userId);
		mContext.startActivity(intent);
	}

	@Override
	public void startMyHomepageScreen() {
		// No extras are passed; the user homepage shows the signed-in user.
		Intent intent = new Intent(mContext, UserHomepageActivity.class);
		mContext.startActivity(intent);
	}
}
