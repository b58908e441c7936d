/*
 * Renders the rows of one peer chat's history, showing text, image, voice or a fixed itinerary
 * label according to the chat type. Text is masked for keywords unless the logged-in user or the
 * peer is a service id, and emoji codes are then turned into image spans. All voice rows share one
 * VoicePlayUtil. convert redraws each voice icon by comparing the row's path with the view the
 * player is bound to, click handlers start, stop or replace that player, and one shared listener
 * redraws icons as playback status changes. Both names are resolved once, when the adapter is
 * built.
 */
package com.fendatro.base.message.history.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.global.AbAppData;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.ScreenManager;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.ChatListItemBean;
import com.fendatro.base.contants.FendatroServiceUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.message.adapter.VoicePlayUtil;
import com.fendatro.base.message.client.UserProfileHelper;
import com.fendatro.base.message.emoji.ParseEmojiMsgUtil;
import com.fendatro.base.utils.ListTimeUtil;
import com.fendatro.base.utils.ShieldingKeywordUtil;
import com.fendatro.base.utils.FendatroServiceTools;
import com.fendatro.lib.R;

import java.io.File;
import java.util.List;

/**
 * 消息历史记录适配器
 */
public class MessageHistoryAdapter extends BaseListAdapter<ChatListItemBean> {

	/**
	 * Read when the adapter is constructed, so a later name change does not reach rows already
	 * bound by this adapter.
	 */
	private String name_my = FendatroBaseApp.getUserName ();// 自己的姓名
	private String name_other;// 对方的姓名

	/**
	 * Peer's id, kept so convert can check whether the peer is a service id before masking
	 * keywords.
	 */
	private String userId;

	public MessageHistoryAdapter(Context context, List<ChatListItemBean> datas, String userId) {
		super (context, datas, R.layout.item_message_history_list);
		name_other = UserProfileHelper.getUserName (userId);
		this.userId = userId;
	}

	/**
	 * 是否是他人信息
	 * 
	 * @param item
	 *            ChatListItemBean
	 * @return true是他人信息、false不是别人信息
	 */
	private boolean isComMsg(ChatListItemBean item) {
		// Any sender other than the logged-in id counts as the peer, which decides which of the
		// two stored names the row shows.
		return !item.getChat_from ().equals (FendatroBaseApp.getUserLoginId ());
	}

	/**
	 * Only delegates to the base class and adds no behaviour.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged ();
	}

	@Override
	public void convert(ViewHolder holder, ChatListItemBean item) {

		// 设置名字
		if (isComMsg (item)) {
			holder.setText (R.id.message_history_name_tv, name_other);
		} else {
			holder.setText (R.id.message_history_name_tv, name_my);
		}
		// 设置时间
		holder.setText (R.id.message_history_time_tv, ListTimeUtil.getChatTimeSeconds (item.getChat_time ()));

		TextView tv_text = (TextView) holder.getView (R.id.message_history_text_tv);
		ImageView ic_pic = (ImageView) holder.getView (R.id.message_history_pic_tv);
		View ll_voice = holder.getView (R.id.message_history_voice_ll);

		// Type 1 is text, 2 image, 3 voice and 4 a fixed label. Any other value leaves the three
		// views' visibility as the recycled row last had it.
		switch (item.getChat_type ()) {
		case 1:
			tv_text.setVisibility (View.VISIBLE);
			ic_pic.setVisibility (View.GONE);
			ll_voice.setVisibility (View.GONE);
			String txtContent = item.getChat_content ();

			// 屏蔽关键字（与玩子服务的聊天不屏蔽）

			boolean isFendatroService = FendatroServiceTools.isFendatroService (FendatroBaseApp.getUserLoginId ())
					|| FendatroServiceTools.isFendatroService (userId);

			// Masking applies only when the text contains a keyword and neither side is a service
			// id.
			boolean isHasKeyWord = ShieldingKeywordUtil.isHasKeyword (txtContent);
			if (isHasKeyWord && !isFendatroService) {
				txtContent = ShieldingKeywordUtil.shieldingKeyword (txtContent);
			}

			// Emoji codes in the text become image spans sized from chat_emoji_icon_size_large.
			SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString (mContext, txtContent,
					mContext.getResources ().getDimensionPixelSize (R.dimen.chat_emoji_icon_size_large));
			tv_text.setText (spannableString);
			break;
		case 2:
			tv_text.setVisibility (View.GONE);
			ic_pic.setVisibility (View.VISIBLE);
			ll_voice.setVisibility (View.GONE);
			String picPath = item.getChat_content ();
			// The content is a local path or a server-side name. An existing local file is shown
			// directly; otherwise it is fetched from URL_IMAGES plus "/chats/" plus the content.
			File f = new File (picPath);
			if (f != null && f.exists ()) {
				BitmapHelper.getInstance ().displayImage (picPath, ic_pic, BitmapHelper.picSmallOptions);
			} else {
				BitmapHelper.getInstance ().displayImage (FendatroServiceUrl.URL_IMAGES + "/chats/" + picPath, ic_pic, BitmapHelper.picSmallOptions);
			}
			break;
		case 3:
			tv_text.setVisibility (View.GONE);
			ic_pic.setVisibility (View.GONE);
			ll_voice.setVisibility (View.VISIBLE);
			// 内容格式：时长-文件名
			String content = item.getChat_content ();
			String length = "", name = "";
			// Content "3.5-abc.amr" splits at the first dash into length "3.5" and file name
			// "abc.amr". Content without a dash gets length "0.0", and the whole content is used
			// as the name.
			if (content.contains ("-")) {
				length = content.substring (0, content.indexOf ("-"));
				name = content.substring (content.indexOf ("-") + 1, content.length ());
			} else {
				length = "0.0";
				name = content;
			}
			View view_length = holder.getView (R.id.message_history_voice_length_view);
			TextView tv_voice_time = (TextView) holder.getView (R.id.message_history_voice_time_tv);

			ImageView iv_animal = (ImageView) holder.getView (R.id.message_history_voice_iv);
			ViewGroup.LayoutParams params = view_length.getLayoutParams ();
			// Bar width is 10 px per unit of length, capped at half the screen width. For example,
			// "3.5" gives 35 px, and "0.0" gives a zero-width bar.
			float len = Float.parseFloat (length) * 10;
			if (len > ScreenManager.screenWidth / 2) {
				len = ScreenManager.screenWidth / 2;
			}
			params.width = (int) len;
			view_length.setLayoutParams (params);
			// The label shows the raw length text followed by a quote mark, e.g. 3.5".
			tv_voice_time.setText (length + "\"");
			// Every history voice row is drawn on the left side, and its audio is fetched from
			// URL_FILES plus "/chats/" plus the file name.
			dealVoice (ll_voice, true, iv_animal, FendatroServiceUrl.URL_FILES + "/chats/" + name);
			break;
		case 4:
			tv_text.setVisibility (View.VISIBLE);
			ic_pic.setVisibility (View.GONE);
			ll_voice.setVisibility (View.GONE);
			tv_text.setText ("[行程]");
			break;
		}

	}

	/**
	 * One player shared by every voice row of this adapter; only this field's player is controlled
	 * by the click handlers.
	 */
	VoicePlayUtil curPlayUtil = null;

	/**
	 * 处理语音
	 * 
	 * @param v
	 *            LinearLayout
	 * @param isLeft
	 *            true在左边false在右边
	 * @param iv
	 *            ImageView不能为空
	 * @param path
	 *            声音地址
	 */
	private void dealVoice(View v, final boolean isLeft, final ImageView iv, final String path) {

		// With no player, or a player not bound to any view, the row shows the idle icon.
		if (curPlayUtil == null || curPlayUtil.getCurView () == null) {
			refreshVoiceView (iv, isLeft, VoicePlayUtil.PLAY_STATUS_WIAT);
		} else {
			L.i ("play path:" + curPlayUtil.getCurView ().getTag () + "\ninflate path:" + path);
			// The player's bound view carries this row's path as its tag. If it is still playing,
			// the player is rebound to this row's ImageView so the animation follows the recycled
			// view. Otherwise its listener is cleared and the row shows the finished icon.
			if (null != curPlayUtil.getCurView ().getTag () && curPlayUtil.getCurView ().getTag ().equals (path)) {
				if (curPlayUtil.getPlayStatus () == VoicePlayUtil.PLAY_STATUS_PLAYING) {
					curPlayUtil.setCurView (iv, path);
					curPlayUtil.setOnPlayRecordListener (onPlayRecordListener);
					refreshVoiceView (iv, isLeft, VoicePlayUtil.PLAY_STATUS_PLAYING);
				} else {
					curPlayUtil.setOnPlayRecordListener (null);
					refreshVoiceView (iv, isLeft, VoicePlayUtil.PLAY_STATUS_FINISH);
				}
			} else {
				refreshVoiceView (iv, isLeft, VoicePlayUtil.PLAY_STATUS_WIAT);
			}
		}

		// The path is stored on the row container so the click handler can read it back as the
		// path to play.
		v.setTag (path);
		v.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				L.i ("inflate path:" + path + "  click path:" + arg0.getTag ());
				if (null != curPlayUtil) {
					// Clicking the same path toggles playback: a playing clip stops; a stopped
					// clip is rebound to this row's icon and listener and then replayed by the
					// same player.
					if (!AbStrUtil.isEmpty (curPlayUtil.getPath ()) && curPlayUtil.getPath ().equals (path)) { // 点击的是同一条
						if (curPlayUtil.isPlaying ()) {
							curPlayUtil.stop ();
						} else {
							curPlayUtil.setPath ((String) arg0.getTag ());
							curPlayUtil.setCurView (iv, path);
							curPlayUtil.setOnPlayRecordListener (onPlayRecordListener);
							curPlayUtil.play ();
						}
					} else {
						// A different path stops the old clip and replaces the shared player with
						// a new one for this row.
						curPlayUtil.stop ();
						curPlayUtil = newPlay (iv, isLeft, path);
						curPlayUtil.play ();
					}
				} else {
					curPlayUtil = newPlay (iv, isLeft, path);
					curPlayUtil.play ();
				}

			}
		});
	}

	/**
	 * Each new player is bound to the given icon and the adapter's shared status listener.
	 */
	private VoicePlayUtil newPlay(ImageView iv, boolean isLeft, String path) {
		return new VoicePlayUtil (mContext, iv, isLeft, path, onPlayRecordListener);
	}

	/**
	 * Both callbacks redraw the ImageView the player reports. An error also shows a toast, but
	 * only when AbAppData.DEBUG is set.
	 */
	private VoicePlayUtil.onPlayRecordListener onPlayRecordListener = new VoicePlayUtil.onPlayRecordListener() {
		@Override
		public void onStatusChange(View v, boolean isLeft, String path, int status) {
			refreshVoiceView ((ImageView) v, isLeft, status);
			L.i ("path:" + path + "  status change:" + status);
		}

		@Override
		public void onError(View v, boolean isLeft, String path, String err) {
			refreshVoiceView ((ImageView) v, isLeft, VoicePlayUtil.PLAY_STATUS_ERROR);
			if (AbAppData.DEBUG) {
				com.dalnotra.util.T.show (mContext, err);
			}
		}
	};

	/** 刷新对应的动画 */
	private void refreshVoiceView(ImageView iv, boolean isLeft, int status) {
		// Playing loads the side's animated drawable and starts it; the cast relies on those
		// resources being AnimationDrawable. Wait, finish and error all reset to the first static
		// frame, and any other status leaves the icon unchanged.
		switch (status) {
		case VoicePlayUtil.PLAY_STATUS_PLAYING:
			if (isLeft) {
				iv.setImageResource (R.drawable.voice_left_animal);
			} else {
				iv.setImageResource (R.drawable.voice_right_animal);
			}
			AnimationDrawable ad = (AnimationDrawable) iv.getDrawable ();
			ad.start ();
			break;
		case VoicePlayUtil.PLAY_STATUS_WIAT:
		case VoicePlayUtil.PLAY_STATUS_FINISH:
		case VoicePlayUtil.PLAY_STATUS_ERROR:
			if (isLeft) {
				iv.setImageResource (R.drawable.left_voice_01);
			} else {
				iv.setImageResource (R.drawable.right_voice_01);
			}
			break;
		}
	}

}
