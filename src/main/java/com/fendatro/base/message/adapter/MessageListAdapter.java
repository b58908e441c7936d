package com.fendatro.base.message.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.User;
import com.fendatro.base.contants.FendatroServiceUrl;
import com.fendatro.base.db.area.DB_Area;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.message.client.UserProfileHelper;
import com.fendatro.base.message.emoji.ParseEmojiMsgUtil;
import com.fendatro.base.utils.ShieldingKeywordUtil;
import com.fendatro.base.utils.FendatroServiceTools;
import com.fendatro.lib.R;

import java.util.List;

/**
 * Binds each conversation to one row: avatar, name, area, latest message preview, time,
 * send-status icon and unread badge.
 */
public class MessageListAdapter extends BaseListAdapter<YWConversation> {

	private DB_Area db_Area = null;

	public MessageListAdapter(Context context, List<YWConversation> mDatas) {
		super(context, mDatas, R.layout.item_message_list);
		db_Area = FendatroBaseApp.getInstance().getDB_Area();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder helper, YWConversation ywConversation) {

		ImageView iv_head = helper.getView(R.id.message_list_item_header_iv);
		TextView tv_name = helper.getView(R.id.message_list_item_name_tv);
		TextView tv_location = helper.getView(R.id.message_list_item_location_tv);
		View view_line = helper.getView(R.id.message_list_item_line_view);
		TextView tv_time = helper.getView(R.id.message_list_item_time_tv);
		TextView tv_content = helper.getView(R.id.message_list_item_last_tv);
		TextView tv_unread = helper.getView(R.id.message_chat_list_item_text_status_tv);
		ImageView iv_status = helper.getView(R.id.iv_send_status);
		TextView tv_unRead_num = helper.getView(R.id.message_list_item_unread_num_tv);
		
		// Every conversation in the list is assumed to be peer-to-peer; any other body type throws
		// ClassCastException here.
		YWP2PConversationBody conversationBody = (YWP2PConversationBody) ywConversation.getConversationBody();
		String opp_user_id = conversationBody.getContact().getUserId();

		// Whatever getUserInfo returns is shown at once, and a null return leaves the row
		// untouched; the callback renders the same views again with results[0] when it arrives.
		dealUserInfo(UserProfileHelper.getUserInfo(opp_user_id, new IWxCallback() {
			@Override
			public void onSuccess(Object... results) {
				User user = (User) results[0];
				dealUserInfo(user, tv_name, iv_head, tv_location, view_line);
			}

			@Override
			public void onError(int code, String info) {

			}

			@Override
			public void onProgress(int progress) {

			}
		}), tv_name, iv_head, tv_location, view_line);
		
		
		String txtContent = ywConversation.getLatestContent();
		
		boolean isServiceFlag = false;
		// Keywords stay unmasked whenever either side is a service account, whether that is the
		// logged-in user or the other party.
		if(FendatroServiceTools.isFendatroService(FendatroBaseApp.getUserLoginId()) || FendatroServiceTools.isFendatroService(opp_user_id)){
			isServiceFlag = true;
		}
		
		boolean isShieldingFlag = ShieldingKeywordUtil.isHasKeyword(txtContent);
		if(isShieldingFlag && !isServiceFlag){
			txtContent = ShieldingKeywordUtil.shieldingKeyword(txtContent);
		}

		// Emoji parsing runs on the text after masking, so the row shows the masked text.
		SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(mContext, txtContent,mContext.getResources().getDimensionPixelSize(R.dimen.chat_emoji_icon_size_small));
		tv_content.setText(spannableString);
		tv_time.setText(TimeUtil.timeformat(ywConversation.getLatestTimeInMillisecond()));
		dealMsgStatus(ywConversation.getLastestMessage(), tv_unread, iv_status);
		dealUnreadMsgNum(ywConversation, tv_unRead_num);
	}

	private void dealUserInfo(User user, TextView tv_name, ImageView iv_head, TextView tv_location, View view_line) {
		if (user != null) {
			BitmapHelper.getInstance().displayImage(FendatroServiceUrl.URL_IMAGES + "/images/" + user.getAvatarPath() + "@100w", iv_head, BitmapHelper.headOptions);
			tv_name.setText(user.getShowName());
			String areaName = db_Area.getAreaNameById(user.getUserArea());
			// The area name and the divider line are shown or hidden together, so the divider
			// never appears without an area.
			if (!AbStrUtil.isEmpty(areaName)) {
				tv_location.setVisibility(View.VISIBLE);
				view_line.setVisibility(View.VISIBLE);
				tv_location.setText(areaName);
			} else {
				view_line.setVisibility(View.GONE);
				tv_location.setVisibility(View.GONE);
			}
		}
	}

	private void dealMsgStatus(YWMessage ywMessage, TextView tv_unread, ImageView iv_status) {
		if (ywMessage == null) {
			tv_unread.setVisibility(View.GONE);
			iv_status.setVisibility(View.GONE);
		} else {
			// Clears any icon left from an earlier bind before a new one is chosen.
			iv_status.setBackgroundDrawable(null);
			switch (ywMessage.getHasSend()) {
			case failed:
				tv_unread.setVisibility(View.GONE);
				iv_status.setVisibility(View.VISIBLE);
				iv_status.setBackgroundResource(R.drawable.icon_msg_send_fail);
				break;
			case init:
			case sending:
				tv_unread.setVisibility(View.GONE);
				iv_status.setVisibility(View.VISIBLE);
				iv_status.setBackgroundResource(R.drawable.pb_style_loading_dark);
				Drawable drawable = iv_status.getBackground();
				// The loading drawable is started only when it is an AnimationDrawable; any other
				// drawable stays static.
				if (drawable instanceof AnimationDrawable) {
					((AnimationDrawable) drawable).start();
				}
				break;
			default:
				tv_unread.setVisibility(View.GONE);
				iv_status.setVisibility(View.GONE);
			}
		}

	}

	private void dealUnreadMsgNum(YWConversation ywConversation, TextView tv_unRead_num) {
		int num = ywConversation.getUnreadCount();
		
		// 0 or a negative count hides the badge, 1 to 99 shows the number, and more shows "99+"
		// (150 shows "99+").
		if (num > 0 && num <= 99) {
			tv_unRead_num.setVisibility(View.VISIBLE);
			tv_unRead_num.setText("" + num);
		} else if (num > 99) {
			tv_unRead_num.setVisibility(View.VISIBLE);
			tv_unRead_num.setText("99+");
		} else {
			tv_unRead_num.setVisibility(View.GONE);
		}
	}

}
