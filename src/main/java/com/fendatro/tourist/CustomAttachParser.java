/*
 * Turns the JSON of a custom chat message into a CustomAttachment. title, cover, content and link
 * are each copied only when present. Malformed JSON is printed, and the attachment is still
 * returned with only the fields set before the failure, so the result is never null.
 */
package com.fendatro.tourist;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云信自定义消息解析类
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = new CustomAttachment();
        String title = "";
        String cover = "";
        String content = "";
        String link = "";
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("title")) {
                title = object.getString("title");
                attachment.setTitle(title);
            }
            if (object.has("cover")) {
                cover = object.getString("cover");
                attachment.setCover(cover);
            }
            if (object.has("content")) {
                content = object.getString("content");
                attachment.setContent(content);
            }
            if (object.has("link")) {
                link = object.getString("link");
                attachment.setLink(link);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return attachment;
    }
}
