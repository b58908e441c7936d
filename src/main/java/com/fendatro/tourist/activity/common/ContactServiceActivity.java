/*
 * Plugs the tourist app's activities into the base contact-service screen. Its three hooks return
 * the classes for the login screen, the travel-request form and the message chat screen.
 */
package com.fendatro.tourist.activity.common;

import android.app.Activity;

import com.fendatro.base.common.BaseContactServiceActivity;
import com.fendatro.base.message.BaseChatActivity;
import com.fendatro.tourist.activity.login.LoginHomeActivity;
import com.fendatro.tourist.activity.main.menu02.MessageChatActivity;

public class ContactServiceActivity extends BaseContactServiceActivity {

    @Override
    protected Class<? extends Activity> requestLoginActivityClass() {
        return LoginHomeActivity.class;
    }

    @Override
    protected Class<? extends Activity> requestPostRequestActivityClass() {
        return PostRequestActivity.class;
    }

    @Override
    protected Class<? extends BaseChatActivity> requestMessageChatActivityClass() {
        return MessageChatActivity.class;
    }
}
