/*
 * Sends instant messages through a conversation's sender with a timeout chosen by message subtype,
 * and writes changed messages back through the conversation's message loader. The user-id overload
 * turns the id into a conversation with ConversationHelper and then hands off to the conversation
 * overload, which does the dispatch.
 */
package com.fendatro.base.message.client;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageSender;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.T;
import com.fendatro.base.FendatroBaseApp;

public class IMMessageManager {

    /**
     * 文本消息超时时间 15 s
     */
    private static final int TIME_OUT_TEXT = 15000;
    /**
     * 语音消息超时时间 20 s
     */
    private static final int TIME_OUT_RECORD = 20000;
    /**
     * 图片消息超时时间 30 s
     */
    private static final int TIME_OUT_PIC = 30000;

    /**
     * 消息发送
     */
    public static void send(String userId, YWMessage ywMessage, IWxCallback wxCallback){
        // An empty id stops here with a toast, and the callback is never invoked on this path.
        if (AbStrUtil.isEmpty(userId)){
            T.show(FendatroBaseApp.getInstance(), "发送失败");
            return;
        }
        send(ConversationHelper.createFirstConversation(userId), ywMessage, wxCallback);
    }

    public static void send(YWConversation ywConversation, YWMessage ywMessage, IWxCallback wxCallback){
        // A null conversation, such as one returned by createFirstConversation, goes to the
        // callback as error code 3 and nothing is sent.
        if (ywConversation == null){
            if (wxCallback != null){
                wxCallback.onError(3, "conversation is null");
            }
        } else {
            // Subtypes other than 0, 1 and 2 keep this 15000 ms default, while subtype 1 gets
            // 30000 ms and subtype 2 gets 20000 ms.
            int timeOut = TIME_OUT_TEXT;
            int messageType = ywMessage.getSubType();
            switch (messageType){
                case 0: // 文本
                    timeOut = TIME_OUT_TEXT;
                    break;
                case 1: // 图片
                    timeOut = TIME_OUT_PIC;
                    break;
                case 2: // 语音
                    timeOut = TIME_OUT_RECORD;
                    break;
            }
            YWMessageSender msgSender = ywConversation.getMessageSender();
            msgSender.sendMessage(ywMessage, timeOut, wxCallback);
        }
    }

    /**
     * The conversation must be non-null, since it is used without a check.
     */
    public static void updateMessageTODB(YWConversation ywConversation, YWMessage ywMessage){
        ywConversation.getMessageLoader().updateMessageTODB(ywMessage);
    }
}
