package com.fendatro.base.message.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.dalnotra.global.AbAppData;
import com.dalnotra.util.AbAppUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.T;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.fendatro.base.ScreenManager;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.ImageItemBean;
import com.fendatro.base.contants.FendatroServiceUrl;
import com.fendatro.base.common.MultiPicViewActivity;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.message.BaseChatActivity;
import com.fendatro.base.message.client.ConversationHelper;
import com.fendatro.base.message.emoji.ParseEmojiMsgUtil;
import com.fendatro.base.utils.ListTimeUtil;
import com.fendatro.base.utils.ShieldingKeywordUtil;
import com.fendatro.base.utils.FendatroCustomDialog;
import com.fendatro.base.utils.FendatroServiceTools;
import com.fendatro.lib.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class FendatroBaseChatAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<YWMessage> list = null;
    private String headImg_l = null;
    private String headImg_r = null;

    protected Context mContext;
    protected String userId=null;


    /**
     * The list is kept by reference, so later changes the caller makes to it appear on the next
     * notifyDataSetChanged.
     */
    public FendatroBaseChatAdapter(Context context, ArrayList<YWMessage> list, String headimg_l, String headImg_r, String userId) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.headImg_l = headimg_l;
        this.headImg_r = headImg_r;
        this.userId = userId;
    }

    public void setList(ArrayList<YWMessage> list) {

        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();
    }

    /**
     * 判断是否为对方发来的消息
     *
     * @param item 消息实体类
     *
     * @return
     */
    private boolean isComMsg(YWMessage item) {

        // A message is incoming when its author differs from the logged-in user. getAuthorUserId()
        // is dereferenced here, so it must not be null.
        return !item.getAuthorUserId().equals(ConversationHelper.getLoginUserId());
    }

    /**
     * This removes the first element equal to message from the list passed in by the caller, which
     * this adapter holds by reference. Nothing is removed and no refresh happens when the message
     * is absent or the list is empty.
     */
    public void remove(YWMessage message){
        if(list!=null&&list.size()>0&&list.contains(message)){
            list.remove(message);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The message subtype is used directly as the view type. ListView only hands back
        // convertViews of the same type, which keeps the holder casts in getView valid. Values
        // must stay within 0..getViewTypeCount()-1.
        return list.get(position).getSubType();
    }


    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever an earlier message is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderText viewHolderText = null;
        ViewHolderPic viewHolderPic = null;
        ViewHolderVoice viewHolderVoice = null;

        int type = getItemViewType(position);
        // Only subtypes 0 (text), 1 (picture) and 2 (voice) are inflated and bound. The holder for
        // the current type is the only one that is non-null after this block.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = mInflater.inflate(R.layout.item_message_chat_list_text, null);
                    viewHolderText = new ViewHolderText();
                    viewHolderText.tv_time = (TextView) convertView.findViewById(R.id.message_chat_list_item_text_time_tv);
                    viewHolderText.tv_tips = (TextView) convertView.findViewById(R.id.message_chat_list_item_text_tips);
                    viewHolderText.iv_headImg_l = (ImageView) convertView.findViewById(R.id.message_chat_list_item_headimg_iv_l);
                    viewHolderText.iv_headImg_r = (ImageView) convertView.findViewById(R.id.message_chat_list_item_headimg_iv_r);
                    viewHolderText.tv_content_l = (TextView) convertView.findViewById(R.id.message_chat_list_item_text_content_tv_l);
                    viewHolderText.tv_content_r = (TextView) convertView.findViewById(R.id.message_chat_list_item_text_content_tv_r);
                    viewHolderText.iv_send_status = (ImageView) convertView.findViewById(R.id.message_chat_list_item_send_status_iv);
                    viewHolderText.tv_unread = (TextView) convertView.findViewById(R.id.message_chat_list_item_text_status_tv);
                    viewHolderText.view_l = convertView.findViewById(R.id.message_chat_list_item_layout_l);
                    viewHolderText.view_r = convertView.findViewById(R.id.message_chat_list_item_layout_r);
                    convertView.setTag(viewHolderText);
                    break;
                case 1:
                    convertView = mInflater.inflate(R.layout.item_message_chat_list_pic, null);
                    viewHolderPic = new ViewHolderPic();
                    viewHolderPic.tv_time = (TextView) convertView.findViewById(R.id.message_chat_list_item_text_time_tv);
                    viewHolderPic.iv_headImg_l = (ImageView) convertView.findViewById(R.id.message_chat_list_item_headimg_iv_l);
                    viewHolderPic.iv_headImg_r = (ImageView) convertView.findViewById(R.id.message_chat_list_item_headimg_iv_r);
                    viewHolderPic.iv_content_l = (ImageView) convertView.findViewById(R.id.message_chat_list_item_pic_content_iv_l);
                    viewHolderPic.iv_content_r = (ImageView) convertView.findViewById(R.id.message_chat_list_item_pic_content_iv_r);
                    viewHolderPic.iv_send_status = (ImageView) convertView.findViewById(R.id.message_chat_list_item_send_status_iv);
                    viewHolderPic.tv_unread = (TextView) convertView.findViewById(R.id.message_chat_list_item_text_status_tv);
                    viewHolderPic.view_l = convertView.findViewById(R.id.message_chat_list_item_layout_l);
                    viewHolderPic.view_r = convertView.findViewById(R.id.message_chat_list_item_layout_r);
                    convertView.setTag(viewHolderPic);
                    break;
                case 2:
                    convertView = mInflater.inflate(R.layout.item_message_chat_list_voice, null);
                    viewHolderVoice = new ViewHolderVoice();
                    viewHolderVoice.tv_time = (TextView) convertView.findViewById(R.id.message_chat_list_item_text_time_tv);
                    viewHolderVoice.iv_headImg_l = (ImageView) convertView.findViewById(R.id.message_chat_list_item_headimg_iv_l);
                    viewHolderVoice.iv_headImg_r = (ImageView) convertView.findViewById(R.id.message_chat_list_item_headimg_iv_r);
                    viewHolderVoice.iv_send_status = (ImageView) convertView.findViewById(R.id.message_chat_list_item_send_status_iv);
                    viewHolderVoice.tv_unread = (TextView) convertView.findViewById(R.id.message_chat_list_item_text_status_tv);
                    viewHolderVoice.ll_voice_l = (LinearLayout) convertView.findViewById(R.id.message_chat_list_item_voice_layout_l);
                    viewHolderVoice.ll_voice_r = (LinearLayout) convertView.findViewById(R.id.message_chat_list_item_voice_layout_r);
                    viewHolderVoice.iv_animal_l = (ImageView) convertView.findViewById(R.id.message_chat_list_item_voice_iv_l);
                    viewHolderVoice.iv_animal_r = (ImageView) convertView.findViewById(R.id.message_chat_list_item_voice_iv_r);
                    viewHolderVoice.view_length_l = convertView.findViewById(R.id.view_voice_length_l);
                    viewHolderVoice.view_length_r = convertView.findViewById(R.id.view_voice_length_r);
                    viewHolderVoice.tv_timetext_l = (TextView) convertView.findViewById(R.id.message_chat_list_item_voice_timetext_l);
                    viewHolderVoice.tv_timetext_r = (TextView) convertView.findViewById(R.id.message_chat_list_item_voice_timetext_r);
                    viewHolderVoice.view_l = convertView.findViewById(R.id.message_chat_list_item_layout_l);
                    viewHolderVoice.view_r = convertView.findViewById(R.id.message_chat_list_item_layout_r);

                    convertView.setTag(viewHolderVoice);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    viewHolderText = (ViewHolderText) convertView.getTag();
                    break;
                case 1:
                    viewHolderPic = (ViewHolderPic) convertView.getTag();
                    break;
                case 2:
                    viewHolderVoice = (ViewHolderVoice) convertView.getTag();
                    break;
            }
        }

        // The previous message is passed along so the time label can be collapsed for messages
        // close together.
        final YWMessage lastItem = (position == 0) ? null : list.get(position - 1);
        final YWMessage item = list.get(position);

        switch (type) {
            case 0:
                fillTextData(viewHolderText, lastItem, item);
                break;
            case 1:
                fillPicData(viewHolderPic, lastItem, item);
                break;
            case 2:
                fillVoiceData(viewHolderVoice, lastItem, item);
                break;
        }
        return convertView;
    }

    class ViewHolderText {
        TextView tv_tips;
        TextView tv_time;
        ImageView iv_headImg_l;
        ImageView iv_headImg_r;
        TextView tv_content_l;
        TextView tv_content_r;
        ImageView iv_send_status;
        TextView tv_unread;
        View view_l;
        View view_r;
    }


    class ViewHolderPic {
        TextView tv_time;
        ImageView iv_headImg_l;
        ImageView iv_headImg_r;
        ImageView iv_content_l;
        ImageView iv_content_r;
        ImageView iv_send_status;
        TextView tv_unread;
        View view_l;
        View view_r;
    }

    class ViewHolderVoice {
        TextView tv_time;
        ImageView iv_headImg_l;
        ImageView iv_headImg_r;
        ImageView iv_send_status;
        TextView tv_unread;
        LinearLayout ll_voice_l;
        LinearLayout ll_voice_r;
        ImageView iv_animal_l;
        ImageView iv_animal_r;
        View view_length_l;
        View view_length_r;
        TextView tv_timetext_l;
        TextView tv_timetext_r;
        View view_l;
        View view_r;
    }


    private void dealTime(TextView tv, YWMessage lastItem, YWMessage curItem) {
        // The first row has no previous message and compares against 0, so its time label is
        // shown. Otherwise the label is hidden when this message is less than two minutes after
        // the one above it.
        if (isInSameTime((lastItem == null ?0:lastItem.getTimeInMillisecond()), curItem.getTimeInMillisecond())) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(ListTimeUtil.getChatTimeByMillis(curItem.getTimeInMillisecond()));
        }
    }

    /**
     * 设置文字数据
     *
     * @param holder
     * @param item
     */
    private void fillTextData(final ViewHolderText holder, YWMessage lastItem, final YWMessage item) {
        dealTime(holder.tv_time, lastItem, item);

        String content = item.getMessageBody().getContent();
        boolean isMyFendatroService = FendatroServiceTools.isFendatroService(FendatroBaseApp.getUserLoginId());// 我是客服账号
        boolean isOppoFendatroService = FendatroServiceTools.isFendatroService(userId);// 对方是客服账号

        boolean isFendatroService = isMyFendatroService || isOppoFendatroService;

        // The warning tip is shown only when a keyword matches and neither party is a service
        // account. This is checked on every bind so a recycled row's tip is reset.
        boolean isHasKeyWord = ShieldingKeywordUtil.isHasKeyword(content);
        // 不是客服的聊天有关键字
        if (isHasKeyWord && !isFendatroService) {
            holder.tv_tips.setVisibility(View.VISIBLE);
            holder.tv_tips.setText(mContext.getString(R.string.chat_tips_for_warnning_keyword));
        } else {
            holder.tv_tips.setVisibility(View.GONE);
        }

        // Incoming messages use the left bubble and avatar, outgoing ones the right. Both sides
        // are set on every bind because the view may be recycled from the other side.
        if (isComMsg(item)) {
            holder.view_l.setVisibility(View.VISIBLE);
            holder.view_r.setVisibility(View.GONE);

            // Drawable-scheme avatars are passed straight to the loader. Any other value is
            // treated as an image name and wrapped into a remote URL.
            if (ImageDownloader.Scheme.ofUri(headImg_l) == ImageDownloader.Scheme.DRAWABLE) {
                BitmapHelper.getInstance().displayImage(headImg_l, holder.iv_headImg_l, BitmapHelper.headOptions);
            } else {
                BitmapHelper.getInstance().displayImage(FendatroServiceUrl.URL_IMAGES + "/images/" + headImg_l + "@100w", holder.iv_headImg_l, BitmapHelper.headOptions);
            }

            // 不是客服的聊天有关键字
            if (isHasKeyWord && !isFendatroService) {
                content = ShieldingKeywordUtil.shieldingKeyword(content);
            }

            SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(mContext, content, mContext.getResources().getDimensionPixelSize(R.dimen.chat_emoji_icon_size_large));
            holder.tv_content_l.setText(spannableString);

            dealMessageLongClick(holder.tv_content_l, item);

        } else {

            holder.view_l.setVisibility(View.GONE);
            holder.view_r.setVisibility(View.VISIBLE);

            if (ImageDownloader.Scheme.ofUri(headImg_r) == ImageDownloader.Scheme.DRAWABLE) {
                BitmapHelper.getInstance().displayImage(headImg_r, holder.iv_headImg_r, BitmapHelper.headOptions);
            } else {
                BitmapHelper.getInstance().displayImage(FendatroServiceUrl.URL_IMAGES + "/images/" + headImg_r + "@100w", holder.iv_headImg_r, BitmapHelper.headOptions);
            }

            // The outgoing bubble is built from the raw message body content.
            SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(mContext, item.getMessageBody().getContent(), mContext.getResources().getDimensionPixelSize(R.dimen.chat_emoji_icon_size_large));
            holder.tv_content_r.setText(spannableString);

            dealMessageLongClick(holder.tv_content_r, item);

        }
        dealMsgStatus(item, holder.tv_unread, holder.iv_send_status);
        setHeaderClickListener(holder.iv_headImg_l, holder.iv_headImg_r, item);
    }

    /**
     * 设置头像事件监听
     *
     * @param leftHeaderImageView  左侧头像ImageView
     * @param rightHeaderImageView 右侧头像ImageView
     */
    private void setHeaderClickListener(ImageView leftHeaderImageView, ImageView rightHeaderImageView, final YWMessage item) {

        // Only the avatar on the visible side gets a listener. The incoming one opens the other
        // user's page, the outgoing one opens the user's own page.
        if (isComMsg(item)) {
            leftHeaderImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startOppositeHomepageScreen(userId);
                }
            });
        } else {
            rightHeaderImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startMyHomepageScreen();
                }
            });
        }
    }

    public abstract void startMyHomepageScreen();
    public abstract void startOppositeHomepageScreen(String userId);

    /**
     * 设置图片
     *
     * @param holder
     * @param lastItem
     * @param item
     */
    private void fillPicData(final ViewHolderPic holder, YWMessage lastItem, final YWMessage item) {
        dealTime(holder.tv_time, lastItem, item);
        final YWImageMessageBody imageMessageBody = (YWImageMessageBody) item.getMessageBody();
        final String picPath = imageMessageBody.getOriContent();
        final String smallPath = imageMessageBody.getContent();
        ImageSize imageSize;
        if (isComMsg(item)) {
            holder.view_l.setVisibility(View.VISIBLE);
            holder.view_r.setVisibility(View.GONE);

            if (ImageDownloader.Scheme.ofUri(headImg_l) == ImageDownloader.Scheme.DRAWABLE) {
                BitmapHelper.getInstance().displayImage(headImg_l, holder.iv_headImg_l, BitmapHelper.headOptions);
            } else {
                BitmapHelper.getInstance().displayImage(FendatroServiceUrl.URL_IMAGES + "/images/" + headImg_l + "@100w", holder.iv_headImg_l, BitmapHelper.headOptions);
            }


            int picMaxW = (int) (ScreenManager.screenWidth - mContext.getResources().getDimension(R.dimen.chat_head_width));

            // Bubble size for the loader. With a zero width, a third of picMaxW is used with the
            // raw height. Narrow images under a third keep their width. Wider ones are halved and
            // padded by a sixth. Example: picMaxW 960 gives a threshold of 320. Width 200 stays
            // 200. Width 800, height 600 gives 400+160=560 and 560*600/800=420. All of this is
            // integer division.
            if (imageMessageBody.getWidth() == 0) {
                imageSize = new ImageSize(picMaxW / 3, imageMessageBody.getHeight());
            } else {
                int picW;
                if (imageMessageBody.getWidth() < picMaxW / 3) {
                    picW = imageMessageBody.getWidth();
                } else {
                    picW = imageMessageBody.getWidth() / 2 + picMaxW / 6;
                }
                imageSize = new ImageSize(picW, (picW * imageMessageBody.getHeight() / imageMessageBody.getWidth()));
            }

            // The view is tagged with the URI it should show. Each callback below compares the tag
            // with the loaded URI, so a recycled ImageView that was rebound to another picture
            // ignores results for its old one.
            holder.iv_content_l.setTag(picPath);
            BitmapHelper.getInstance().loadImage(picPath, imageSize, BitmapHelper.picSmallOptions, new ImageLoadingListener() {
                                                     @Override
                                                     public void onLoadingStarted(String imageUri, View view) {
                                                         if (holder.iv_content_l.getTag().equals(imageUri)) { //如果Tag与uri相同,则当前显示的imageview为即将设置的imageview,用户看到的应该是当前图片
                                                             holder.iv_content_l.setImageResource(R.drawable.image_loading_empty);
                                                         }
                                                     }

                                                     @Override
                                                     public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                         if (holder.iv_content_l.getTag().equals(imageUri)) {
                                                             holder.iv_content_l.setImageResource(R.drawable.image_loading_empty);
                                                         }
                                                     }

                                                     @Override
                                                     public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                         if (loadedImage != null && holder.iv_content_l.getTag().equals(imageUri)) {
                                                             holder.iv_content_l.setImageBitmap(loadedImage);
                                                         }
                                                     }

                                                     @Override
                                                     public void onLoadingCancelled(String imageUri, View view) {
                                                         if (holder.iv_content_l.getTag().equals(imageUri)) {
                                                             holder.iv_content_l.setImageResource(R.drawable.image_loading_empty);
                                                         }
                                                     }
                                                 }
            );
            holder.iv_content_l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer is opened with a single-item list holding the full image and its
                    // thumbnail, passed as Serializable under the "img" key.
                    ImageItemBean imageItemBean = new ImageItemBean();
                    imageItemBean.setBigImageUrl(picPath);
                    imageItemBean.setSmallImageUrl(smallPath);
                    List<ImageItemBean> list = new ArrayList<ImageItemBean>();
                    list.add(imageItemBean);
                    Intent intent = new Intent(mContext, MultiPicViewActivity.class);
                    intent.putExtra("img", (Serializable) list);
                    mContext.startActivity(intent);
                }
            });
            dealMessageLongClick(holder.iv_content_l, item);

        } else {
            holder.view_l.setVisibility(View.GONE);
            holder.view_r.setVisibility(View.VISIBLE);

            if (ImageDownloader.Scheme.ofUri(headImg_r) == ImageDownloader.Scheme.DRAWABLE) {
                BitmapHelper.getInstance().displayImage(headImg_r, holder.iv_headImg_r, BitmapHelper.headOptions);
            } else {
                BitmapHelper.getInstance().displayImage(FendatroServiceUrl.URL_IMAGES + "/images/" + headImg_r + "@100w", holder.iv_headImg_r, BitmapHelper.headOptions);
            }

            int picMaxW = (int) (ScreenManager.screenWidth - mContext.getResources().getDimension(R.dimen.chat_head_width));

            // Same sizing rule as the incoming branch: picMaxW/3 when the width is zero, the raw
            // width below picMaxW/3, otherwise width/2 + picMaxW/6, with the height scaled by the
            // same ratio.
            if (imageMessageBody.getWidth() == 0) {
                imageSize = new ImageSize(picMaxW / 3, imageMessageBody.getHeight());
            } else {
                int picW;
                if (imageMessageBody.getWidth() < picMaxW / 3) {
                    picW = imageMessageBody.getWidth();
                } else {
                    picW = imageMessageBody.getWidth() / 2 + picMaxW / 6;
                }
                imageSize = new ImageSize(picW, (picW * imageMessageBody.getHeight() / imageMessageBody.getWidth()));
            }
            // The callbacks only touch the view while its tag still equals the URI being loaded.
            holder.iv_content_r.setTag(picPath); //打个标记
            BitmapHelper.getInstance().loadImage(picPath, imageSize, BitmapHelper.picSmallOptions, new ImageLoadingListener() {
                                                     @Override
                                                     public void onLoadingStarted(String imageUri, View view) {
                                                         if (holder.iv_content_r.getTag().equals(imageUri)) { //如果Tag与uri相同,则当前显示的imageview为即将设置的imageview,用户看到的应该是当前图片
                                                             holder.iv_content_r.setImageResource(R.drawable.image_loading_empty);
                                                         }
                                                     }

                                                     @Override
                                                     public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                         if (holder.iv_content_r.getTag().equals(imageUri)) {
                                                             holder.iv_content_r.setImageResource(R.drawable.image_loading_empty);
                                                         }
                                                     }

                                                     @Override
                                                     public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                         if (loadedImage != null && holder.iv_content_r.getTag().equals(imageUri)) {
                                                             holder.iv_content_r.setImageBitmap(loadedImage);
                                                         }
                                                     }

                                                     @Override
                                                     public void onLoadingCancelled(String imageUri, View view) {
                                                         if (holder.iv_content_r.getTag().equals(imageUri)) {
                                                             holder.iv_content_r.setImageResource(R.drawable.image_loading_empty);
                                                         }
                                                     }
                                                 }
            );
            holder.iv_content_r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageItemBean imageItemBean = new ImageItemBean();
                    imageItemBean.setBigImageUrl(picPath);
                    imageItemBean.setSmallImageUrl(smallPath);
                    List<ImageItemBean> list = new ArrayList<ImageItemBean>();
                    list.add(imageItemBean);
                    Intent intent = new Intent(mContext, MultiPicViewActivity.class);
                    intent.putExtra("img", (Serializable) list);
                    mContext.startActivity(intent);
                }
            });
            dealMessageLongClick(holder.iv_content_r, item);

        }
        dealMsgStatus(item, holder.tv_unread, holder.iv_send_status);
        setHeaderClickListener(holder.iv_headImg_l, holder.iv_headImg_r, item);
    }

    /**
     * 设置语音数据
     *
     * @param holder
     * @param item
     */
    private void fillVoiceData(final ViewHolderVoice holder, YWMessage lastItem, final YWMessage item) {
        dealTime(holder.tv_time, lastItem, item);

        final YWAudioMessageBody audioMessageBody = (YWAudioMessageBody) item.getMessageBody();
        // Play time times 10 becomes the bar width in pixels. A 5 s clip gives 50.
        final float len = audioMessageBody.getPlayTime() * 10;

        if (isComMsg(item)) {
            holder.view_l.setVisibility(View.VISIBLE);
            holder.view_r.setVisibility(View.GONE);

            if (ImageDownloader.Scheme.ofUri(headImg_l) == ImageDownloader.Scheme.DRAWABLE) {
                BitmapHelper.getInstance().displayImage(headImg_l, holder.iv_headImg_l, BitmapHelper.headOptions);
            } else {
                BitmapHelper.getInstance().displayImage(FendatroServiceUrl.URL_IMAGES + "/images/" + headImg_l + "@100w", holder.iv_headImg_l, BitmapHelper.headOptions);
            }
            calAudioViewLength(holder.view_length_l, len);
            holder.tv_timetext_l.setText(audioMessageBody.getPlayTime() + "\"");
            dealVoice(holder.ll_voice_l, true, holder.iv_animal_l, audioMessageBody);
            dealMessageLongClick(holder.ll_voice_l, item);

        } else {
            holder.view_l.setVisibility(View.GONE);
            holder.view_r.setVisibility(View.VISIBLE);

            if (ImageDownloader.Scheme.ofUri(headImg_r) == ImageDownloader.Scheme.DRAWABLE) {
                BitmapHelper.getInstance().displayImage(headImg_r, holder.iv_headImg_r, BitmapHelper.headOptions);
            } else {
                BitmapHelper.getInstance().displayImage(FendatroServiceUrl.URL_IMAGES + "/images/" + headImg_r + "@100w", holder.iv_headImg_r, BitmapHelper.headOptions);
            }

            calAudioViewLength(holder.view_length_r, len);
            holder.tv_timetext_r.setText(audioMessageBody.getPlayTime() + "\"");
            dealVoice(holder.ll_voice_r, false, holder.iv_animal_r, audioMessageBody);
            dealMessageLongClick(holder.ll_voice_r, item);

        }
        dealMsgStatus(item, holder.tv_unread, holder.iv_send_status);
        setHeaderClickListener(holder.iv_headImg_l, holder.iv_headImg_r, item);
    }

    /**
     * The bar width grows with play time but is capped at half the screen minus the avatar width.
     * Example: a 1080 px screen with a 120 px avatar caps at 420. With len = seconds*10, clips
     * over 42 s all get the same bar.
     */
    private void calAudioViewLength(View view, float len) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) (len > ScreenManager.screenWidth / 2 - mContext.getResources().getDimension(R.dimen.chat_head_width)
                ? (ScreenManager.screenWidth / 2 - mContext.getResources().getDimension(R.dimen.chat_head_width)) : len);
        view.setLayoutParams(params);
    }

    private VoicePlayUtil newPlay(ImageView iv, boolean isLeft, String path) {
        return new VoicePlayUtil(mContext, iv, isLeft, path, onPlayRecordListener);
    }

    private void dealVoice(View v, final boolean isLeft, final ImageView iv, final YWAudioMessageBody audioMessageBody) {

        final String path = audioMessageBody.getContent();

        // A recycled row may now show the clip that is already playing. If the player's view is
        // tagged with this row's path and its status is 2 (playing), the player is moved onto this
        // row's icon so the animation follows the visible row. In any other state its listener is
        // detached so it no longer drives this row. Status codes are the ones listed above
        // refreshVoiceView.
        if (curPlayUtil != null && curPlayUtil.getCurView() != null) {
            L.i("play path:" + curPlayUtil.getCurView().getTag() + "\ninflate path:" + path);
            if (curPlayUtil.getCurView().getTag() != null && curPlayUtil.getCurView().getTag().equals(path)) {
                if (curPlayUtil.getPlayStatus() == VoicePlayUtil.PLAY_STATUS_PLAYING) {
                    curPlayUtil.setCurView(iv, path);
                    curPlayUtil.setOnPlayRecordListener(onPlayRecordListener);
                    refreshVoiceView(iv, isLeft, VoicePlayUtil.PLAY_STATUS_PLAYING);
                } else {
                    curPlayUtil.setOnPlayRecordListener(null);
                    refreshVoiceView(iv, isLeft, VoicePlayUtil.PLAY_STATUS_FINISH);
                }
            } else {
                refreshVoiceView(iv, isLeft, VoicePlayUtil.PLAY_STATUS_WIAT);
            }
        } else {
            // No player exists yet, so every voice row starts with the static icon (status 1).
            refreshVoiceView(iv, isLeft, VoicePlayUtil.PLAY_STATUS_WIAT);
        }

        // The click handler below reads the path back from this tag when it resumes the same clip,
        // so the tag must be set before any click can arrive.
        v.setTag(path);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.i("inflate path:" + path + "  click path:" + v.getTag());
                // Only one VoicePlayUtil is active at a time. Clicking the clip it holds toggles
                // stop and play. Clicking a different clip stops the old one and creates a new
                // player bound to this row's icon.
                if (curPlayUtil != null) {
                    if (!AbStrUtil.isEmpty(curPlayUtil.getPath()) && curPlayUtil.getPath().equals(path)) {  //点击的同一个语音
                        if (curPlayUtil.isPlaying()) {
                            curPlayUtil.stop();
                        } else {
                            curPlayUtil.setPath((String) v.getTag());
                            curPlayUtil.setCurView(iv, path);
                            curPlayUtil.setOnPlayRecordListener(onPlayRecordListener);
                            curPlayUtil.play();
                        }
                    } else {
                        curPlayUtil.stop();
                        curPlayUtil = newPlay(iv, isLeft, path);
                        curPlayUtil.play();
                    }
                } else {
                    curPlayUtil = newPlay(iv, isLeft, path);
                    curPlayUtil.play();
                }

            }
        });

    }

    // 播放状态 1:默认 2:播放中 3:播放结束 4:出错
    private void refreshVoiceView(ImageView iv, boolean isLeft, int playStatus) {
        switch (playStatus) {
            case VoicePlayUtil.PLAY_STATUS_WIAT:
                if (isLeft) {
                    iv.setImageResource(R.drawable.left_voice_01);
                } else {
                    iv.setImageResource(R.drawable.right_voice_01);
                }
                break;
            case VoicePlayUtil.PLAY_STATUS_PLAYING:
                if (isLeft) {
                    iv.setImageResource(R.drawable.voice_left_animal);
                } else {
                    iv.setImageResource(R.drawable.voice_right_animal);
                }
                // The voice_*_animal resources are cast to AnimationDrawable here and started.
                // Statuses 3 and 4 fall back to the static first frame, the same as 1.
                AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
                ad.start();
                break;
            case VoicePlayUtil.PLAY_STATUS_FINISH:
            case VoicePlayUtil.PLAY_STATUS_ERROR:
                if (isLeft) {
                    iv.setImageResource(R.drawable.left_voice_01);
                } else {
                    iv.setImageResource(R.drawable.right_voice_01);
                }
                break;

        }
    }

    /**
     * Stops playback only if something is playing. The player is kept, so a later click on the
     * same clip resumes it through play().
     */
    public void stopVoicePlay() {
        if (curPlayUtil != null && curPlayUtil.isPlaying()) {
            curPlayUtil.stop();
        }
    }


    private VoicePlayUtil curPlayUtil = null;

    private VoicePlayUtil.onPlayRecordListener onPlayRecordListener = new VoicePlayUtil.onPlayRecordListener() {

        @Override
        public void onStatusChange(View v, boolean isLeft, String path, int status) {
            // The view reported by the player is the icon given to VoicePlayUtil, so the cast to
            // ImageView holds.
            refreshVoiceView((ImageView) v, isLeft, status);
            L.i("path:" + path + "  status change:" + status);
        }

        @Override
        public void onError(View v, boolean isLeft, String path, String err) {
            refreshVoiceView((ImageView) v, isLeft, VoicePlayUtil.PLAY_STATUS_ERROR);
            // The error text is only shown as a toast when AbAppData.DEBUG is set. In every case
            // the icon is reset to the static frame.
            if (AbAppData.DEBUG) {
                T.show(mContext, err);
            }
        }

    };


    /**
     * 小于2分钟的时间差
     *
     * @param time1Mills
     * @param time2Mills
     *
     * @return
     */
    public static boolean isInSameTime(long time1Mills, long time2Mills) {

        // Integer minutes are truncated. A 119999 ms gap gives 1 and returns true; 120000 ms gives
        // 2 and returns false. A negative gap, where time2 is earlier than time1, also returns
        // true.
        if ((time2Mills - time1Mills) / 1000 / 60 < 2) {
            return true;
        }
        return false;
    }


    /**
     * 发送消息状态
     *
     * @param ywMessage
     * @param tv_unread
     * @param iv_status
     */
    private void dealMsgStatus(final YWMessage ywMessage, TextView tv_unread, ImageView iv_status) {
        // Rows are recycled, so the previous row's status background is cleared before the new
        // state is drawn.
        iv_status.setBackgroundDrawable(null);
        // Sending and init show an animated progress drawable. Failed shows a tappable icon that
        // offers a resend. Every other state hides both views.
        switch (ywMessage.getHasSend()) {
            case sending:
            case init:
                tv_unread.setVisibility(View.GONE);
                iv_status.setVisibility(View.VISIBLE);
                iv_status.setBackgroundResource(R.drawable.pb_style_loading_dark);
                final Drawable drawable = iv_status.getBackground();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
                break;
            case failed:
                tv_unread.setVisibility(View.GONE);
                iv_status.setVisibility(View.VISIBLE);
                iv_status.setBackgroundResource(R.drawable.icon_msg_send_fail);
                // The listener is only attached in the failed state. A recycled view keeps any
                // earlier listener, but it is hidden in the other states.
                iv_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showReSendDialog(ywMessage);
                    }
                });
                break;
            default:
                tv_unread.setVisibility(View.GONE);
                iv_status.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 显示重发对话框
     */
    private void showReSendDialog(final YWMessage item) {
        // mContext is cast to BaseChatActivity here, so this adapter must be created with that
        // activity as its context or the confirm button throws ClassCastException.
        new FendatroCustomDialog(mContext).setMessageText("确定要重发该消息吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((BaseChatActivity) mContext).resendMessage(item);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 消息气泡长按事件
     */
    private void dealMessageLongClick(final View contentView, final YWMessage message) {
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Once the menu is shown the long press is consumed, so the view's normal click
                // handling does not also run after it.
                if (list == null || list.size() <= 0) {
                    return false;
                }

                final FendatroCustomDialog dialog = new FendatroCustomDialog(mContext);
                String[] array = null;
                // The menu is chosen by subtype. Text gets copy at index 0 and delete at index 1.
                // Picture and voice get delete only at index 0. The click handler below must use
                // the same indices.
                switch (message.getSubType()) {
                    case 0:
                        array = new String[]{"复制消息", "删除消息"};
                        break;
                    case 1:
                        array = new String[]{"删除消息"};
                        break;
                    case 2:
                        array = new String[]{"删除消息"};
                        break;
                }
                dialog.setSingleItems(array, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (message.getSubType()) {
                            case 0:
                                if (position == 0) {
                                    // For text the copied string is what the TextView displays, so
                                    // an incoming message that was masked is copied in its masked
                                    // form.
                                    if (contentView instanceof TextView) {
                                        AbAppUtil.saveTextToClipboard(mContext, ((TextView) contentView).getText().toString());
                                    } else {
                                        AbAppUtil.saveTextToClipboard(mContext, message.getMessageBody().getContent());
                                    }

                                } else if (position == 1) {
                                    // The message is deleted from the conversation store first and
                                    // then dropped from the list shown here.
                                    ConversationHelper.deleteMessage(userId, message);
                                    remove(message);
                                }
                                break;
                            case 1:
                                if (position == 0) {
                                    ConversationHelper.deleteMessage(userId, message);
                                    remove(message);
                                }
                                break;
                            case 2:
                                if (position == 0) {
                                    ConversationHelper.deleteMessage(userId, message);
                                    remove(message);
                                }
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                return true;
            }
        });
    }

}
