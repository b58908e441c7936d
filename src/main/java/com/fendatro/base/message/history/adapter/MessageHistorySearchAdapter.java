/*
 * Renders the results of a chat history search, each row with an avatar, a name, a time and the
 * message text. The sender decides whether the logged-in user's or the peer's name and avatar are
 * used; both pairs are resolved once at construction. Avatars with a drawable scheme are loaded as
 * given, and any other value is turned into a sized image URL on the server. The text is masked
 * for keywords unless either side is a service id, and then parsed for emoji before display.
 */
package com.fendatro.base.message.history.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.ChatListItemBean;
import com.fendatro.base.contants.FendatroServiceUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.message.client.UserProfileHelper;
import com.fendatro.base.message.emoji.ParseEmojiMsgUtil;
import com.fendatro.base.utils.ListTimeUtil;
import com.fendatro.base.utils.ShieldingKeywordUtil;
import com.fendatro.base.utils.FendatroServiceTools;
import com.fendatro.lib.R;

import java.util.List;

/**
 * 消息历史记录搜索适配器
 */
public class MessageHistorySearchAdapter extends BaseListAdapter<ChatListItemBean> {

	private String name_my = FendatroBaseApp.getUserName ();// 自己的姓名
	private String name_other;// 对方的姓名
	/**
	 * Read once when the adapter is built, from the current user info bean.
	 */
	private String headImg_my = FendatroBaseApp.getUserInfoBean ().getUser_avatar ();// 自己的头像
	private String headImg_other;// 对方的头像

	private String userId;

	public MessageHistorySearchAdapter(Context context, List<ChatListItemBean> datas, String userId) {
		super (context, datas, R.layout.item_message_history_search_list);
		name_other = UserProfileHelper.getUserName (userId);
		// The peer's avatar is resolved once from userId, together with the name above.
		headImg_other = UserProfileHelper.getUserAvatar (userId);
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
		// Any sender other than the logged-in id counts as the peer.
		return !item.getChat_from ().equals (FendatroBaseApp.getUserLoginId ());
	}

	@Override
	public void convert(ViewHolder holder, ChatListItemBean item) {
		ImageView iv_head = (ImageView) holder.getView (R.id.message_history_search_head_iv);
		TextView tv_name = (TextView) holder.getView (R.id.message_history_search_name_tv);
		TextView tv_time = (TextView) holder.getView (R.id.message_history_search_time_iv);
		TextView tv_content = (TextView) holder.getView (R.id.message_history_search_content_iv);

		if (isComMsg (item)) {
			// A drawable-scheme avatar (a local resource URI in Universal Image Loader) is loaded
			// directly. Any other value is a server name, so an avatar "a.jpg" becomes URL_IMAGES
			// + "/images/a.jpg@100w".
			if (ImageDownloader.Scheme.ofUri (headImg_other) == ImageDownloader.Scheme.DRAWABLE) {
				BitmapHelper.getInstance ().displayImage (headImg_other, iv_head, BitmapHelper.headOptions);
			} else {
				BitmapHelper.getInstance ()
						.displayImage (FendatroServiceUrl.URL_IMAGES + "/images/" + headImg_other + "@100w", iv_head, BitmapHelper.headOptions);
			}
			tv_name.setText (name_other);
		} else {
			if (ImageDownloader.Scheme.ofUri (headImg_my) == ImageDownloader.Scheme.DRAWABLE) {
				BitmapHelper.getInstance ().displayImage (headImg_my, iv_head, BitmapHelper.headOptions);
			} else {
				BitmapHelper.getInstance ().displayImage (FendatroServiceUrl.URL_IMAGES + "/images/" + headImg_my + "@100w", iv_head,
						BitmapHelper.headOptions);
			}
			tv_name.setText (name_my);
		}
		tv_time.setText (ListTimeUtil.getChatTimeSeconds (item.getChat_time ()));
		// Every result row is treated as text, whatever its chat type, so its content is always
		// masked and emoji-parsed.
		String txtContent = item.getChat_content ();

		// 屏蔽关键字（与玩子服务的聊天不屏蔽）
		boolean isFendatroService = FendatroServiceTools.isFendatroService (FendatroBaseApp.getUserLoginId ())
				|| FendatroServiceTools.isFendatroService (userId);

		boolean isHasKeyWord = ShieldingKeywordUtil.isHasKeyword (txtContent);
		// Masking applies only when a keyword is present and neither side is a service id.
		if (isHasKeyWord && !isFendatroService) {
			txtContent = ShieldingKeywordUtil.shieldingKeyword (txtContent);
		}

		SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString (mContext, txtContent,
				mContext.getResources ().getDimensionPixelSize (R.dimen.chat_emoji_icon_size_large));
		tv_content.setText (spannableString);
	}

}
