/*
 * Hosts the navigation and chat-list web page and feeds it chat data from the NIM message service.
 * Each incoming message is turned into a short masked summary and pushed straight to the page
 * through refreshChat. The page can also ask for the full recent-contact list through the android
 * bridge; that list is built on the bridge thread and handed to LoadListHandler, so the WebView
 * call runs on the handler's thread. The message observer is registered in onCreate and removed in
 * onDestroy, and the chatting account is set on resume and cleared on pause.
 */
package com.fendatro.tourist;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 导航和聊天列表页面
 */
public class ActivityNav extends ActivityTemp {
    /**
     * Message code that LoadListHandler acts on; messages with any other code are ignored there.
     */
    private static final int LOAD_SES = 666;
    /**
     * Assigned in onCreate after super.onCreate, so the page must not call refreshSession before
     * that assignment.
     */
    protected Handler loadListHandler = null;
    /**
     * Kept in a field so onDestroy can unregister the exact instance that was registered.
     */
    protected Observer<List<IMMessage>> incomingMessage = null;
    /**
     * Shared formatter for the observer's timestamps: month and day with 24-hour time, using
     * Chinese labels.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always show the hint.
     */
    private long backTime = 0;
    /**
     * A single toast is reused, so repeated presses update one hint instead of stacking new ones.
     */
    private Toast toast;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//开启混合内容（兼容模式：放行图片等，不放行脚本）
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //添加聊天列表加载handler
        loadListHandler = new LoadListHandler(webView);

        // 注册提示音
        final Ringtone ring = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Plays the notification sound once per delivered batch, then sends one refreshChat call
        // per message, so the page sees them in list order.
        incomingMessage = new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                if (ring != null) {
                    ring.play();//播放提示声音
                }
                for (IMMessage item : messages) {
                    String message = "[未知消息类型]";
                    // The type is matched by its string form; any type other than the four handled
                    // keeps the bracketed unknown placeholder.
                    String type = item.getMsgType().toString();

                    if (type.equals("text")) {
                        message = item.getContent();
                        // Trimming runs first, so the pattern is applied to at most 20 characters;
                        // a run of 10 to 13 digits with optional leading plus signs is replaced as
                        // a whole, so a text such as 'tel 13800000000' becomes '*** ***'.
                        message = trimSpecailCharacter(message);
                        String regex = "dian[\\s]*hua|shou[\\s]*ji|电[\\s]*话|微[\\s]*博|linkedin|twitter|facebook|邮[\\s]*箱|you[\\s]*xiang|tel|加v|vx|wx|e[\\-]*mail|q[\\s]*q|扣[\\s]*扣|(薇|微|wei|we|v)+[\\s]*(信|xin|chat)|[\\+]*\\d{10,13}";
                        message = message.replaceAll(regex, "***");//屏蔽可能是联系方式之类的敏感信息
                    } else if (type.equals("image")) {
                        message = "[图片]";
                    } else if (type.equals("audio")) {
                        message = "[语音]";
                    } else if (type.equals("custom")) {
                        message = "[丸子通知]";
                    }
                    String url = "javascript:window.refreshChat(\"" + escapeJs(item.getSessionId()) + "\",\"" + escapeJs(message) + "\",\"" + escapeJs(dateFormat.format(item.getTime())) + "\");";
                    // A javascript: URL runs the script in the current page, which must define
                    // window.refreshChat.
                    webView.loadUrl(url);
                    VdsAgent.loadUrl(webView, url);
                }
            }
        };
        // Passing true registers the observer; the same call with false in onDestroy removes it.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessage, true);
    }

    @Override
    protected void loadPageContent() {
        String content = localResource.loadPage("app-page:nav");
        // Only a 16-character pageUrl carries a mark, its last character; for a 16-character URL
        // ending in 3, every #m# in the page becomes 3, while any other length or a null URL
        // leaves the placeholder as is.
        String mark = pageUrl != null && pageUrl.length() == 16 ? pageUrl.substring(15, 16) : null;
        if (mark != null) {
            content = content.replaceAll("#m#", mark);
        }
        webView.loadData(content, "text/html; charset=UTF-8", null);
        VdsAgent.loadData(webView, content, "text/html; charset=UTF-8", null);
    }

    @Override
    protected void jsBridge() {
        // Bound to the looper of the thread that runs jsBridge; bridge methods run on a WebView
        // background thread, so the service screen is opened through this handler rather than from
        // qiyukf directly. Only code 7 is acted on.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 7:
                        ConsultSource source = new ConsultSource("https://qiyukf.com/", "在线客服", "小六");
                        Unicorn.openServiceActivity(ActivityNav.this, "在线客服", source);
                        break;
                }
            }
        };
        // Exposed to the page as window.android; only methods marked @JavascriptInterface can be
        // called from script.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void removeToken() {
                localResource.removeToken();
            }

            @JavascriptInterface
            public void refreshSession() {
                // Runs loadSession on the bridge thread, so the blocking contact query does not
                // hold the UI thread, and its result reaches the page through loadListHandler.
                loadSession();
            }

            @JavascriptInterface
            public void qiyukf() {
                Message callback = handler.obtainMessage(7);
                handler.sendMessage(callback);
            }
        }, "android");
    }

    /**
     * 清除特殊字符，包含换行符、制表符、引号、反斜杠和尖括号，并截取前20个字符
     *
     * @param str
     * @return
     */
    private static String escapeJs(String str) {
        // A null input yields an empty string, so callers may pass absent ids or texts.
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Replaces quotes and angle brackets with full-width look-alikes, drops newlines, tabs,
     * backslashes and <br>, then limits the result to 20 characters.
     */
    private String trimSpecailCharacter(String str) {
        String result = str.replace("\n", "").replace("'", "‘").replace("\"", "“");
        result = result.replace("<br>", "").replace("\\", "").replace("\t", "");
        // Runs after the <br> removal on the line above, because converting the brackets first
        // would leave 《br》, which no longer matches.
        result = result.replace("<", "《").replace(">", "》");
        // Text longer than 20 UTF-16 units keeps indices 0 to 19, so a 25-character summary loses
        // its last 5.
        if (result.length() > 20) {
            return result.substring(0, 20);
        }
        return result;
    }

    /**
     * 加载最近会话
     */
    private void loadSession() {
        // Blocking query; when reached through refreshSession it runs on the bridge thread rather
        // than the UI thread.
        List<RecentContact> recentContacts = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
        // A null or empty result sends an empty string, which reaches the page as
        // loadChatList('').
        if (recentContacts != null && recentContacts.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (RecentContact item : recentContacts) {
                // Unlike in the observer, the placeholder here has no brackets.
                String text = "未知消息类型";
                String type = item.getMsgType().toString();
                if (type.equals("text")) {
                    text = item.getContent();
                    text = trimSpecailCharacter(text);
                    String regex = "dian[\\s]*hua|shou[\\s]*ji|电[\\s]*话|微[\\s]*博|linkedin|twitter|facebook|邮[\\s]*箱|you[\\s]*xiang|tel|加v|vx|wx|e[\\-]*mail|q[\\s]*q|扣[\\s]*扣|(薇|微|wei|we|v)+[\\s]*(信|xin|chat)|[\\+]*\\d{10,13}";
                    text = text.replaceAll(regex, "***");//屏蔽可能是联系方式之类的敏感信息
                } else if (type.equals("image")) {
                    text = "[图片]";
                } else if (type.equals("audio")) {
                    text = "[语音]";
                } else if (type.equals("custom")) {
                    text = "[丸子通知]";
                }
                // Each contact appends one object and a trailing comma, with uid, summary,
                // formatted time and unread count; unread is written without quotes, so the page
                // gets a number.
                builder.append("{\"uid\":\"" + item.getContactId() + "\",\"summary\":\"" + text + "\",\"time\":\"" + new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(item.getTime()) + "\",\"unread\":" + item.getUnreadCount() + "},");
            }
            String content = builder.toString();
            if (content.length() > 0) {
                // Drops the final comma and wraps the text in brackets, so {a},{b}, becomes
                // [{a},{b}].
                content = "[" + content.substring(0, content.length() - 1) + "]";
                // Posting to loadListHandler moves the WebView call onto the handler's thread.
                Message callback = loadListHandler.obtainMessage(LOAD_SES, content);
                loadListHandler.sendMessage(callback);
            }
        } else {
            Message callback = loadListHandler.obtainMessage(LOAD_SES, "");
            loadListHandler.sendMessage(callback);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Date today = new Date();
                long gap = today.getTime() - backTime;
                // A second press within 2000 ms of the hint goes to the superclass; for example
                // presses 1500 ms apart exit, while presses 2500 ms apart show the hint again and
                // restart the window.
                if (gap < 2000) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    backTime = today.getTime();
                    if (toast != null) {
                        toast.setText("再按一次返回键退出App");
                        toast.setDuration(Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(ActivityNav.this, "再按一次返回键退出App", Toast.LENGTH_SHORT);
                    }
                    toast.show();
                    VdsAgent.showToast(toast);
                    // Returning false without calling super keeps this press from closing the
                    // screen.
                    return false;
                }
        }
        // Every key other than back gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置"全部"为当前聊天对象
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reverses the setting made in onResume while the screen is hidden.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        // Tells the page to drop its video when the screen pauses; the page must define
        // window.removeVideo.
        String url = "javascript:window.removeVideo();";
        webView.loadUrl(url);
        VdsAgent.loadUrl(webView, url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the reset make a second pass through onDestroy skip the unregister.
        if (incomingMessage != null) {
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessage, false);
            incomingMessage = null;
        }
    }

    /**
     * 加载最近会话handler
     */
    private static class LoadListHandler extends Handler {
        /**
         * Static class with a weak reference, so a queued message holds neither the activity nor
         * the WebView; if the view has been collected, the message is dropped.
         */
        private final WeakReference<WebView> mTarget;

        public LoadListHandler(WebView target) {
            mTarget = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            final WebView target = mTarget.get();
            switch (msg.what) {
                case LOAD_SES:
                    if (target != null) {
                        // The whole JSON text is escaped, so the page receives it inside a
                        // single-quoted literal and must parse it itself; an empty payload gives
                        // loadChatList('').
                        String url = "javascript:window.loadChatList('" + escapeJs(msg.obj.toString()) + "');";
                        target.loadUrl(url);
                        VdsAgent.loadUrl(target, url);
                    }
                    break;
            }
        }
    }
}
