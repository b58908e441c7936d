/*
 * Chat page shown by MessageChatActivity. It builds the message adapter with the other user's
 * avatar on the left and the current user's on the right, and hides or restores the input bar as
 * the page is hidden or shown. Once the service details arrive through resetViewData, it computes
 * the current time in the guide's area, passes the area and time to the tab view, and fills the
 * tips text with the area name and local time.
 */
package com.fendatro.tourist.activity.main.menu02;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.alibaba.mobileim.conversation.YWConversation;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.listview.xlistview.XListView;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.message.FendatroChatFragment;
import com.fendatro.base.message.adapter.FendatroBaseChatAdapter;
import com.fendatro.base.message.client.UserProfileHelper;
import com.fendatro.tourist.activity.main.menu02.adapter.MessageChatListAdapter;
import com.fendatro.tourist.app.FendatroApp;

import java.util.Date;

/**
 * The lint suppression covers the constructor that takes arguments; the empty constructor below
 * remains for re-creation by the system.
 */
@SuppressLint("ValidFragment")
public class MessageChatFragment extends FendatroChatFragment implements XListView.IXListViewListener {

	private ServiceDetailBean guideServiceDetailBean;

	private String TAG = MessageChatFragment.class.getSimpleName();

	public MessageChatFragment() {

	}

	public MessageChatFragment(YWConversation ywConversation,String friendId,boolean isFendatroService) {
		super(ywConversation, friendId, isFendatroService);
	}



	@Override
	protected FendatroBaseChatAdapter requestAdapter() {
		return new MessageChatListAdapter(getActivity(), chatsList, UserProfileHelper.getUserAvatar(oppUserId), FendatroApp.getUserInfoBean().getUser_avatar(), oppUserId);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}



	@Override
	public void onHiddenChanged(boolean hidden) {
		if(hidden) {
			// The soft input window is closed as well as hidden, so it doesn't stay open over
			// another page.
			inputView.setVisibility(View.GONE);
			inputView.hideInputWindow();
		}
		else {
			inputView.setVisibility(View.VISIBLE);
			inputView.resetView();
		}
		// The base class runs after the input view has been updated.
		super.onHiddenChanged(hidden);
	}

	@Override
	protected void resetViewData(Bundle args) {
		// With no bean in the bundle nothing changes, so the tab view and tips keep their earlier
		// state.
		guideServiceDetailBean = (ServiceDetailBean) args.getSerializable("key_service_bean");
		if(guideServiceDetailBean != null) {
			AreaItemBean area = FendatroApp.getInstance().getDB_Area().getAreaItem(guideServiceDetailBean.getArea_id());
			// Stays empty when the area isn't in the local table or has no timezone. A timezone
			// stored as "8" is parsed to 8 and gives a time such as "14:05".
			String todayTime = "";
			if(area != null && !AbStrUtil.isEmpty(area.getArea_timezone())) {
				todayTime = TimeUtil.getDateStringWithFormate(new Date(), Integer.valueOf(area.getArea_timezone()), "HH:mm");
			}
			tabView.setViewData(guideServiceDetailBean.getArea_id(), todayTime);
			// The assignment stores the area id in the inherited areaId field and passes the same
			// value to fillTipsTextView.
			fillTipsTextView(areaId = guideServiceDetailBean.getArea_id());
		}
	}

	@Override
	protected void fillTipsTextView(String areaId) {
		// The base class fills the tips first; the text below replaces it only when a tips view
		// exists and the area id isn't empty.
		super.fillTipsTextView(areaId);
		if(tv_tips != null && !AbStrUtil.isEmpty(areaId)) {
			String areaName = null;
			String todayTime = null;
			if(!AbStrUtil.isEmpty(areaId)) {
				AreaItemBean area = FendatroBaseApp.getInstance().getDB_Area().getAreaItem(areaId);
				if(area != null) {
					areaName = area.getArea_name();
					if(area != null && !AbStrUtil.isEmpty(area.getArea_timezone())) {
						todayTime = TimeUtil.getDateStringWithFormate(new Date(), Integer.valueOf(area.getArea_timezone()), "HH:mm");
					}
					else {
						todayTime = "";
					}
				}
			}
			// The first placeholder takes the area name and the second the local time. The message
			// tells the user that, because of the time difference, replies may take up to 24
			// hours, and suggests sending the request to 2 or 3 guides.
			String tips = String.format("现在是%s当地时间%s，因为存在时差原因，丸子会在24小时内回复您的信息，请您耐心等待。如果您需要尽快确认，可以将需求多发送给2-3个喜欢的丸子，订单被接受的几率会大大增加。", areaName, todayTime);
			tv_tips.setText(tips);
			tv_tips.setVisibility(View.VISIBLE);
		}
	}
}
