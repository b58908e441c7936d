/*
 * Lets the user contact a guide. It shows the guide's avatar and name from a ServiceDetailBean
 * passed in the intent, requires a first message, and sends that message as text through an
 * instant-messaging conversation for the guide's user id before opening the chat screen. Call
 * order matters: initData reads the extras, and setViewData closes the screen if the bean is
 * missing. Only after a successful send does startChatScreen open the chat and finish this screen.
 */
package com.fendatro.tourist.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.message.client.ConversationHelper;
import com.fendatro.base.message.client.IMMessageManager;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.main.menu02.MessageChatActivity;
import com.fendatro.tourist.constant.FendatroUrl;

/**
 * 联系导游
 */
public class ContactGuideActivity extends FendatroBaseActivity implements View.OnClickListener {
    private ImageView guideHeaderImageView;
    private TextView guideNameTextView;

    private EditText noteEditText;

    private Button chatButton;

    private String guideId;

    private ServiceDetailBean serviceDetailBean;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_contact_guide);

        initTitle(R.string.contact_guide_activity_title);
    }

    @Override
    protected boolean isContentSliding() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // This id is both the conversation target and the user_id extra passed to the chat
            // screen.
            guideId = getIntent().getStringExtra("user_id");
            serviceDetailBean = (ServiceDetailBean) getIntent().getSerializableExtra("guide_service_detail_bean");
        }

        // The title changes only when the nested user record exists; otherwise the title set in
        // loadXml stays.
        if (serviceDetailBean != null && serviceDetailBean.getUsers() != null) {
            getAbTitleBar().setTitleText(AbStrUtil.stringNotNull(serviceDetailBean.getUsers().getUser_name()));
        }
    }

    @Override
    public void initView() {
        guideHeaderImageView = (ImageView) findViewById(R.id.contact_guide_activity_avatar_tv);
        guideNameTextView = (TextView) findViewById(R.id.contact_guide_activity_name_tv);

        noteEditText = (EditText) findViewById(R.id.contact_guide_activity_note);

        chatButton = (Button) findViewById(R.id.contact_guide_activity_start_chat_btn);
    }

    @Override
    public void setViewData() {

        // Without the bean nothing can be shown, so the screen shows a notice and closes.
        if (serviceDetailBean == null) {
            showToast("数据异常");
            finish();
            return;
        }

        // When both are present, the avatar from the nested user record wins, and the top-level
        // avatar is the fallback.
        if (!AbStrUtil.isEmpty(serviceDetailBean.getUser_avatar()) ||
                (serviceDetailBean.getUsers() != null && !AbStrUtil.isEmpty(serviceDetailBean.getUsers().getUser_avatar()))) {

            String avatar = serviceDetailBean.getUsers() != null && !AbStrUtil.isEmpty(serviceDetailBean.getUsers().getUser_avatar())
                    ? serviceDetailBean.getUsers().getUser_avatar() : serviceDetailBean.getUser_avatar();

            BitmapHelper.getInstance().displayImage(FendatroUrl.getPicHeaderUrl(avatar), guideHeaderImageView, BitmapHelper.headOptions);
        }
        // The name follows the same preference and falls back to the top-level user name, even if
        // that name is empty.
        guideNameTextView.setText(serviceDetailBean.getUsers() != null && !AbStrUtil.isEmpty(serviceDetailBean.getUsers().getUser_name())
                ? serviceDetailBean.getUsers().getUser_name() : serviceDetailBean.getUser_name());

        chatButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_guide_activity_start_chat_btn:
                // An empty message blocks the send and shows a prompt instead.
                if (AbStrUtil.isEmpty(noteEditText.getText().toString())) {
                    showToast("请写下联系丸子的第一段话");
                } else {
                    startChat();
                }
                break;

            default:
                break;
        }
    }

    private void startChat() {
        // The load dialog stays up until the send callback hides it, on success or on error.
        showLoadDialog();
        // 创建会话
        YWConversation ywConversation = ConversationHelper.createYWConversationByAppKey(guideId, "YOUR_IM_APP_KEY");
        // The conversation is created for the guide id with the app key string that is later
        // passed to the chat screen, and the typed note is sent as its first text message.
        IMMessageManager.send(ywConversation,
                YWMessageChannel.createTextMessage(noteEditText.getText().toString()), new IWxCallback() {
                    @Override
                    public void onSuccess(Object... args) {
                        hideLoadDialog();
                        startChatScreen();
                    }

                    @Override
                    public void onProgress(int i) {

                    }

                    // On error the user stays on this screen with the typed text, and the failure
                    // is only logged with its code.
                    @Override
                    public void onError(int i, String s) {
                        hideLoadDialog();
                        L.e("发送失败:" + s + "   code:" + i);
                    }
                });
    }

    private void startChatScreen() {
        Intent intent = new Intent(this, MessageChatActivity.class);
        intent.putExtra("user_id", guideId);
        intent.putExtra("BaseChatActivity.INTENT_KEY_OPP_APP_KEY", "YOUR_IM_APP_KEY");
        startActivity(intent);
        // Finishing removes this screen, so going back from the chat skips it.
        finish();
    }
}
