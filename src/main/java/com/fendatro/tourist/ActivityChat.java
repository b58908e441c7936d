/*
 * Runs a one-to-one chat screen that shows messages in a WebView page and sends and receives them
 * through the NetEase NIM SDK. onCreate appends a native input bar below the page and registers an
 * observer that pushes each incoming message from the current peer into the page by calling its
 * JavaScript functions. loadPageContent takes the peer account from pageUrl and loads the chat
 * page. The page then calls back through the "android" bridge for history pages, which
 * loadChatList fetches and buildChatData turns into a JSON array handed to the page through a
 * Handler. The volatile useFilter flag decides whether contact details in text are masked with
 * "***"; it is cleared for service accounts or when the server reports a relation.
 */
package com.fendatro.tourist;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityChat extends ActivityTemp implements View.OnClickListener {
    private EditText textMessage;
    protected ImageView imageSound, imageMore;
    private LinearLayout moreBox;
    protected ImageView takePhoto, showAlbum;
    private Button btnSound;
    private String chatTo;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult, plus the Handler
     * message code that CustomHandler checks.
     */
    private static final int PHOTO_RESULT = 366, ALBUM_RESULT = 466, LOAD_MSG = 566;
    /**
     * Messages requested per history page; the first load tops up from the server so the page gets
     * up to this many in total.
     */
    private static final int PageLimit = 30;
    /**
     * Volatile because existRelation writes it from a background thread while the UI thread and
     * the message observer read it; it starts true, so masking applies until something clears it,
     * and nothing in this class sets it back to true.
     */
    private volatile boolean useFilter = true;
    /**
     * Once false, loadChatList does nothing. It becomes false when a history page comes back null
     * or empty, or yields no supported item.
     */
    private boolean hasHistory = true;
    /**
     * Time anchor for server history pulls. loadPageContent sets it to the current time, then
     * buildChatData overwrites it with each message's time, so it ends at the time of the last
     * message in the list just rendered.
     */
    private long offsetTime = 0;
    protected Handler customHandler = null;
    /**
     * Path the camera was asked to write to; an empty string means no capture is pending, and
     * onActivityResult resets it after each photo result.
     */
    private String cacheImagePath = "";
    private boolean showBtnSound = false, showMoreBox = false;
    /**
     * Kept in a field so onDestroy can unregister the same instance it registered; the recorder,
     * player and their callbacks are created lazily and then reused.
     */
    protected Observer<List<IMMessage>> incomingMessage = null;
    protected AudioRecorder audioRecorder = null;
    protected IAudioRecordCallback audioRecordCallback = null;
    protected AudioPlayer audioPlayer = null;
    protected OnPlayListener audioPlayerCallback = null;

    /**
     * Delivers history JSON to the page's loadChatItem function. The WebView is held through a
     * WeakReference, so a queued message does not keep the view reachable. Because the handler is
     * built in onCreate without a Looper argument, handleMessage runs on the UI thread whatever
     * thread posted the message.
     */
    private static class CustomHandler extends Handler {
        private final WeakReference<WebView> mTarget;

        public CustomHandler(WebView webView) {
            mTarget = new WeakReference<>(webView);
        }

        @Override
        public void handleMessage(Message m) {
            // If the WebView has already been collected, the message is dropped.
            WebView webView = mTarget.get();
            if (m.what == LOAD_MSG && webView != null) {
                // m.obj is the array text built by buildChatData; jsString turns it into a string
                // literal, so the page receives text to parse, not an object literal. An empty
                // result arrives as the literal "".
                String url = "javascript:window.loadChatItem(" + jsString(m.obj.toString()) + ");";
                webView.loadUrl(url);
                VdsAgent.loadUrl(webView, url);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSubView();
        // Captures whatever webView holds at this point, so the handler and the page it targets
        // are fixed for this activity's life.
        customHandler = new CustomHandler(webView);

        // 注册接收消息事件
        incomingMessage = new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                for (IMMessage msg : messages) {
                    // Messages from any other account are skipped, and while chatTo is still null
                    // (before loadPageContent sets it) every incoming message is skipped.
                    if (chatTo == null || !chatTo.equals(msg.getFromAccount())) continue;
                    // The type is compared through the enum's text form; only text, image and
                    // audio are rendered live, and other types are ignored here.
                    String msgType = msg.getMsgType().toString();
                    if (msgType.equals("text")) {
                        // Escaping runs before masking here. Masking only inserts asterisks, so
                        // the escaped text stays safe to embed.
                        String content = changeSpecialCharacter(msg.getContent());
                        if (useFilter) {
                            // Case-sensitive pattern that matches anywhere inside words, so only
                            // lowercase Latin spellings are masked, and "hotel" becomes "ho***".
                            // Runs of 10 to 13 digits with optional leading plus signs are masked
                            // too; "12345" is left as it is.
                            content = content.replaceAll("dian[\\s]*hua|shou[\\s]*ji|电[\\s]*话|微[\\s]*博|linkedin|twitter|facebook|邮[\\s]*箱|you[\\s]*xiang|tel|加v|vx|wx|e[\\-]*mail|q[\\s]*q" +
                                    "|扣[\\s]*扣|(薇|微|wei|we|v)+[\\s]*(信|xin|chat)|[\\+]*\\d{10,13}", "***");
                        }
                        // The first argument is the item type, which matches buildChatData: 1 is
                        // text, 2 is image and 3 is audio. The fourth argument is false for
                        // received items and true on every send path in this class.
                        String url = "javascript:window.addsChatItem(1,0," + jsString(content) + ",false,true);";
                        webView.loadUrl(url);
                        VdsAgent.loadUrl(webView, url);
                    } else if (msgType.equals("image")) {
                        // Received images and audio are shown from their remote URL, not from a
                        // local path.
                        ImageAttachment attachment = (ImageAttachment) msg.getAttachment();
                        String url = "javascript:window.addsChatItem(2,0," + jsString(attachment.getUrl()) + ",false,true);";
                        webView.loadUrl(url);
                        VdsAgent.loadUrl(webView, url);
                    } else if (msgType.equals("audio")) {
                        AudioAttachment attachment = (AudioAttachment) msg.getAttachment();
                        String url = "javascript:window.addsChatItem(3,0," + jsString(attachment.getUrl()) + ",false,true);";
                        webView.loadUrl(url);
                        VdsAgent.loadUrl(webView, url);
                    }
                }
            }
        };
        // Passing true registers the observer; onDestroy passes false with the same instance to
        // remove it.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessage, true);
    }

    // 初始化录音对象
    private void initRecorder () {
        // Both objects are built once and reused. onClick makes btnSound visible only right after
        // calling this, which keeps audioRecorder non-null before the touch listener uses it.
        if (audioRecordCallback == null) {
            audioRecordCallback = new IAudioRecordCallback() {
                @Override
                public void onRecordReady() {

                }

                @Override
                public void onRecordStart(File file, RecordType recordType) {
                    Log.i("====>", "开始录音了。。。");
                }

                @Override
                public void onRecordSuccess(File file, long length, RecordType recordType) {
                    Log.i("====>", "结束录音，长度：" + length);
                    // Recordings with a length of 1000 or less are not sent; the user only sees a
                    // short toast.
                    if(length > 1000) {
                        IMMessage message = MessageBuilder.createAudioMessage(chatTo, SessionTypeEnum.P2P, file, length);
                        NIMClient.getService(MsgService.class).sendMessage(message, true);
                        // The sent voice message is echoed into the page from its local file path.
                        String url = "javascript:window.addsChatItem(3,0," + jsString(file.getPath()) + ",true,true);";
                        webView.loadUrl(url);
                        VdsAgent.loadUrl(webView, url);
                    } else {
                        Toast toast = Toast.makeText(ActivityChat.this, "语音录制太短", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                }

                @Override
                public void onRecordFail() {

                }

                @Override
                public void onRecordCancel() {

                }

                @Override
                public void onRecordReachedMaxTime(int i) {

                }
            };
        }
        if (audioRecorder == null) {
            // Records AMR, with 60 as the maximum-duration argument; every result reports to the
            // shared callback above.
            audioRecorder = new AudioRecorder(this, RecordType.AMR, 60, audioRecordCallback);
        }
    }

    // 播放音频
    private void playAudio (String filePath) {
        // One listener is shared by every player this method creates.
        if (audioPlayerCallback == null) {
            audioPlayerCallback = new OnPlayListener() {
                @Override
                public void onPrepared() {

                }

                @Override
                public void onCompletion() {
                    Log.i("====>", "播放完成");
                    // Clearing the field on completion lets the onPause check skip a finished
                    // player.
                    audioPlayer = null;
                }

                @Override
                public void onInterrupt() {

                }

                @Override
                public void onError(String s) {

                }

                @Override
                public void onPlaying(long l) {

                }
            };
        }
        // A player that is still going is stopped before the new one is created, so playback
        // started from here never overlaps.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        audioPlayer = new AudioPlayer(this, filePath, audioPlayerCallback);
        audioPlayer.start(0);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addSubView () {
        // The inflated input bar is attached to rootView first; the findViewById calls below
        // search the activity's window, so they find these views only after the bar is attached.
        LinearLayout chatBox = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_chatbox, null);
        LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
        rootView.addView(chatBox);
        textMessage = (EditText) findViewById(R.id.text_message);
        textMessage.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only key-down events act, so each Enter press sends once.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        String content = textMessage.getText().toString();
                        // Only a completely empty field is ignored; text made only of spaces is
                        // still sent.
                        if (!content.equals("")) {
                            if(useFilter) {
                                // Masking happens before sending, so the peer receives the masked
                                // text.
                                content = content.replaceAll("dian[\\s]*hua|shou[\\s]*ji|电[\\s]*话|微[\\s]*博|linkedin|twitter|facebook|邮[\\s]*箱|you[\\s]*xiang|tel|加v|vx|wx|e[\\-]*mail|q[\\s]*q" +
                                        "|扣[\\s]*扣|(薇|微|wei|we|v)+[\\s]*(信|xin|chat)|[\\+]*\\d{10,13}", "***");
                            }
                            IMMessage message = MessageBuilder.createTextMessage(chatTo, SessionTypeEnum.P2P, content);
                            NIMClient.getService(MsgService.class).sendMessage(message, true);
                            // Escaping is applied only to the local echo, so the sent content
                            // keeps characters such as "<" and newlines; "a<b" is sent as is but
                            // shown as "a《b".
                            String msgContent = changeSpecialCharacter(content);
                            String url = "javascript:window.addsChatItem(1,0," + jsString(msgContent) + ",true,true);";
                            webView.loadUrl(url);
                            VdsAgent.loadUrl(webView, url);
                            // The field is cleared only after a successful send path.
                            textMessage.setText("");
                        }
                    } else if(keyCode == KeyEvent.KEYCODE_DEL) {
                        // 按下删除键
                        return false;
                    } else if(keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                    }
                }
                // Returning true consumes the key. Only Enter and Back are consumed, so the EditText
                // still receives typed characters and DEL. Enter sends non-empty text, and Back closes the screen.
                return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        imageSound = (ImageView) findViewById(R.id.img_sound);
        imageSound.setOnClickListener(this);
        imageMore = (ImageView) findViewById(R.id.img_more);
        imageMore.setOnClickListener(this);
        moreBox = (LinearLayout) findViewById(R.id.moreBox);
        takePhoto = (ImageView) findViewById(R.id.take_photo);
        takePhoto.setOnClickListener(this);
        showAlbum = (ImageView) findViewById(R.id.show_album);
        showAlbum.setOnClickListener(this);

        btnSound = (Button) findViewById(R.id.btn_sound);
        btnSound.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Pressing starts a recording unless one is running; lifting the finger or a
                // system cancel both call completeRecord(false), so each gesture ends the same way
                // and reaches the length check in onRecordSuccess.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnSound.setText("松开 发送");
                        if(!audioRecorder.isRecording()) {
                            audioRecorder.startRecord();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        btnSound.setText("按下 录音");
                        audioRecorder.completeRecord(false);
                        break;
                }
                // Returning false leaves the touch unconsumed, so the button's own press handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            // Toggles between keyboard mode and voice mode. The audio permission request does not
            // block: the screen switches to voice mode at once, whatever the user later answers.
            case R.id.img_sound:
                if(showBtnSound) {
                    imageSound.setImageResource(R.mipmap.chat_audio);
                    btnSound.setVisibility(View.GONE);
                    textMessage.setVisibility(View.VISIBLE);
                    showBtnSound = false;
                } else {
                    int permission_record = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
                    if(permission_record != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},106);
                    }
                    imageSound.setImageResource(R.mipmap.chat_keyboard);
                    initRecorder();
                    btnSound.setVisibility(View.VISIBLE);
                    textMessage.setVisibility(View.GONE);
                    showBtnSound = true;
                }
                break;
            // Toggles the panel that holds the camera and album buttons; the camera permission is
            // requested when the panel opens, again without waiting for the answer.
            case R.id.img_more:
                if (showMoreBox) {
                    imageMore.setImageResource(R.mipmap.chat_more);
                    moreBox.setVisibility(View.GONE);
                    showMoreBox = false;
                } else {
                    int permission_check = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    if(permission_check != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},106);
                    }
                    imageMore.setImageResource(R.mipmap.chat_close);
                    moreBox.setVisibility(View.VISIBLE);
                    showMoreBox = true;
                }
                break;
            case R.id.take_photo: // 拍照
                String tempfilePath;
                String storageState = Environment.getExternalStorageState();
                // Nothing happens when external storage is not mounted.
                if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                    tempfilePath  = localResource.cachePath + "caches/";
                    File uploadCacheDir = new File(tempfilePath);
                    if (!uploadCacheDir.exists()) {
                        // mkdir creates only the last directory level, so the cache directory's
                        // parent has to exist already.
                        uploadCacheDir.mkdir();
                    }
                    // The name uses whole seconds: a clock of 1234567890123 ms gives
                    // IMG_1234567890.jpg, so two captures in the same second share one file name.
                    tempfilePath  = tempfilePath + "IMG_" + new Date().getTime() / 1000  + ".jpg";
                    cacheImagePath = tempfilePath;
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File tempFile = new File(tempfilePath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        Uri uriForFile = FileProvider.getUriForFile(this, "com.fendatro.tourist.fileProvider", tempFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    }
                    startActivityForResult(intent,PHOTO_RESULT);
                }
                break;
            case R.id.show_album:
                // Lets the user pick one image from shared external storage; the result comes back
                // as a content Uri.
                Intent album = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(album,ALBUM_RESULT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. An album result acts only when it carries a Uri, and a photo
        // result acts only when the file exists.
        if(requestCode == ALBUM_RESULT) {
            if(data != null) {
                Uri mUri = data.getData();
                if(mUri!=null) {
                    // The DATA column is queried to turn the content Uri into a filesystem path;
                    // if the cursor is null or empty, or the column is missing, path stays null
                    // and nothing is sent.
                    String [] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(mUri,proj,null,null,null);
                    String path = null;
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int index = cursor.getColumnIndex(proj[0]);
                            if (index >= 0) {
                                path = cursor.getString(index);
                            }
                        }
                        cursor.close();
                    }
                    if (path != null) {
                        Log.i("-->", "发送图片内容: " + path);
                        IMMessage message = MessageBuilder.createImageMessage(chatTo, SessionTypeEnum.P2P, new File(path));
                        NIMClient.getService(MsgService.class).sendMessage(message, true);
                        String url = "javascript:window.addsChatItem(2,0," + jsString("load://" + path) + ",true,true);";
                        webView.loadUrl(url);
                        VdsAgent.loadUrl(webView, url);
                    }
                }
            }
        } else if (requestCode == PHOTO_RESULT) {
            if (!cacheImagePath.equals("")) {
                if (new File(cacheImagePath).exists()) {
                    IMMessage message = MessageBuilder.createImageMessage(chatTo, SessionTypeEnum.P2P, new File(cacheImagePath));
                    NIMClient.getService(MsgService.class).sendMessage(message, true);
                    String url = "javascript:window.addsChatItem(2,0," + jsString("load://" + cacheImagePath) + ",true,true);";
                    webView.loadUrl(url);
                    VdsAgent.loadUrl(webView, url);
                }
                // Cleared whether or not the file exists, so a cancelled capture cannot be picked
                // up by a later result.
                cacheImagePath = "";
            }
        }
    }

    /**
     * Clears useFilter when either account id starts with "service"; otherwise it asks the server
     * in the background. A missing token, a missing key in the stored JSON, a non-200 reply, an
     * I/O error or a bad reply all leave the filter on.
     */
    private void existRelation (String targetUserId) {
        if(targetUserId.startsWith("service")) {
            useFilter = false;
            return;
        }
        SharedPreferences preferences = getSharedPreferences("wz_token", Context.MODE_PRIVATE);
        String userInfoJson = preferences.getString("wz_token_string", "");
        if (!userInfoJson.equals("")) {
            try {
                JSONObject userInfoJsonObject = new JSONObject(userInfoJson);
                String userId = userInfoJsonObject.getString("user_id");
                if(userId.startsWith("service")) {
                    useFilter = false;
                    return;
                }
                String userToken = userInfoJsonObject.getString("token");
                // Form body built by plain concatenation of the stored id, the token and the peer
                // account.
                final String params = "user_id=" + userId + "&token=" + userToken + "&oppo=" + targetUserId;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String urlPath = "https://api.example/order/existRelation";
                        URL url;
                        String result = "";
                        HttpURLConnection connection = null;
                        try {
                            url = new URL(urlPath);
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setRequestMethod("POST");
                            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            // The body is written and closed before getResponseCode, which is what
                            // waits for the response.
                            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                            dos.write(params.getBytes("utf-8"));
                            dos.flush();
                            dos.close();
                            int resultCode = connection.getResponseCode();
                            if (resultCode == HttpURLConnection.HTTP_OK) {
                                // The reader decodes with the platform default charset.
                                InputStreamReader isr = new InputStreamReader(connection.getInputStream());
                                BufferedReader recv = new BufferedReader(isr);
                                try {
                                    String line;
                                    while ((line = recv.readLine()) != null) {
                                        result += line;
                                    }
                                } finally {
                                    isr.close();
                                }
                            }
                            if(!result.equals("")) {
                                JSONObject recvJsonObject = new JSONObject(result);
                                int code = recvJsonObject.getInt("code");
                                // Only a reply whose code is 1 turns masking off; any other code
                                // leaves it as it is.
                                if(code == 1) {
                                    useFilter = false;
                                }
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    }
                }).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void loadPageContent () {
        // The peer account is the 13 characters at indices 17 to 29; for example, in a
        // 30-character pageUrl these are its last 13 characters. Shorter URLs leave chatTo
        // unchanged.
        if(pageUrl.length() >= 30) {
            chatTo = pageUrl.substring(17, 30);
            existRelation(chatTo);
            // Marks this peer's session as the open one in the SDK, as onResume does.
            NIMClient.getService(MsgService.class).setChattingAccount(chatTo, SessionTypeEnum.P2P);
        }
        // History pulls start from the present moment.
        offsetTime = System.currentTimeMillis();
        // The "#to#" placeholder in the page template is replaced with the peer account before the
        // page is loaded.
        String pageContent = localResource.loadPage("app-page:chat").replace("#to#", chatTo);
        webView.loadData(pageContent, "text/html; charset=UTF-8", null);
        VdsAgent.loadData(webView, pageContent, "text/html; charset=UTF-8", null);
    }

    /**
     * The page asks for history through loadHistory; nothing happens once hasHistory is false.
     */
    private void loadChatList(final boolean resetList) {
        if(hasHistory) {
            if(resetList) {
                // A first load reads up to PageLimit messages from the local store, starting at
                // offset 0.
                NIMClient.getService(MsgService.class).queryMessageList(chatTo, SessionTypeEnum.P2P, 0, PageLimit).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        int needLoadNum = PageLimit;
                        if (messages != null) {
                            if(messages.size() > 0) {
                                buildChatData(messages);
                                // For example, 12 local messages are rendered and needLoadNum
                                // becomes 18. The server pull then asks for 18 messages older than
                                // offsetTime, which buildChatData has just set to the time of the
                                // last of those 12.
                                needLoadNum = needLoadNum - messages.size();
                            }
                        }
                        // If the local query returns null or an empty list, buildChatData is not
                        // called, so hasHistory stays true and all 30 are pulled from the server
                        // starting at the present moment.
                        if(needLoadNum > 0) { // 消息不足，需要补充
                            IMMessage emptyMessage = MessageBuilder.createEmptyMessage(chatTo, SessionTypeEnum.P2P, offsetTime);
                            NIMClient.getService(MsgService.class).pullMessageHistoryEx(emptyMessage, 0, needLoadNum, QueryDirectionEnum.QUERY_OLD, false).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                                @Override
                                public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                                    buildChatData(messages);
                                }
                            });
                        }
                    }
                });
            } else {
                // A later load pulls the next PageLimit messages older than the current offsetTime
                // from the server.
                IMMessage emptyMessage = MessageBuilder.createEmptyMessage(chatTo, SessionTypeEnum.P2P, offsetTime);
                NIMClient.getService(MsgService.class).pullMessageHistoryEx(emptyMessage, 0, PageLimit, QueryDirectionEnum.QUERY_OLD, false).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        buildChatData(messages);
                    }
                });
            }
        }
    }

    // 将<>'"\ tab转换
    private String changeSpecialCharacter (String content) {
        // The order matters. Angle brackets become 《 and 》 first, then newlines become <br>, and
        // finally "《br》" is turned back into "<br>", so a typed "<br>" still breaks the line. For
        // example, "a<b>\nc" becomes "a《b》<br>c". Quotes become curly quotes, and backslashes and
        // tabs become spaces.
        String result = content;
        result = result.replace("<", "《");
        result = result.replace(">", "》");
        result = result.replace("\n", "<br>");
        result = result.replace("'", "‘");
        result = result.replace("\"", "“");
        result = result.replace("\\", " ");
        result = result.replace("\t", " "); // 半角制表符
        result = result.replace("《br》", "<br>");
        return result;
    }

    // 转为JS/JSON字符串字面量
    private static String jsString(String value) {
        // A null value becomes the bare literal null, not a quoted string.
        if (value == null) {
            return "null";
        }
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * Each message becomes one JSON object followed by a comma, and offsetTime follows each
     * message's time. Text, image, audio and custom types are kept; other types add nothing.
     */
    private void buildChatData(List<IMMessage> messageList) {
        if(messageList != null) {
            if(messageList.size() > 0) {
                // Times use the default locale and time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
                StringBuilder jsonData = new StringBuilder();
                int count = messageList.size();
                for (int i = 0; i < count; i++) {
                    IMMessage msg = messageList.get(i);
                    offsetTime = msg.getTime();
                    String msgType = msg.getMsgType().toString();
                    if(msgType.equals("text")) {
                        // 普通文本
                        String content = changeSpecialCharacter(msg.getContent());
                        jsonData.append("{\"content\":" + jsString(content) + ",\"type\":\"1\",\"from\":" + jsString(msg.getFromAccount()) + ",\"time\":\"" + dateFormat.format(msg.getTime()) + "\"},");
                    } else if (msgType.equals("image")) {
                        // 图片
                        ImageAttachment attachment = (ImageAttachment) msg.getAttachment();
                        String filePath = attachment.getPath();
                        if (filePath != null) {
                            jsonData.append("{\"content\":" + jsString("load://" + filePath) + ",\"type\":\"2\",\"from\":" + jsString(msg.getFromAccount()) + ",\"time\":\"" + dateFormat.format(msg.getTime()) + "\"},");
                        } else {
                            jsonData.append("{\"content\":" + jsString(String.valueOf(attachment.getThumbUrl())) + ",\"type\":\"2\",\"from\":" + jsString(msg.getFromAccount()) + ",\"time\":\"" + dateFormat.format(msg.getTime()) + "\"},");
                        }
                    } else if (msgType.equals("audio")) {
                        // 语音
                        AudioAttachment attachment = (AudioAttachment) msg.getAttachment();
                        String filePath = attachment.getPath();
                        // A missing audio path becomes the string "null", not a JSON null.
                        jsonData.append("{\"content\":" + jsString(String.valueOf(filePath)) + ",\"type\":\"3\",\"from\":" + jsString(msg.getFromAccount()) + ",\"time\":\"" + dateFormat.format(msg.getTime()) + "\"},");
                    } else if (msgType.equals("custom")) {
                        // 自定义链接
                        CustomAttachment attachment = (CustomAttachment) msg.getAttachment();
                        String item = "{\"title\":" + jsString(attachment.getTitle()) + ",\"cover\":" + jsString(attachment.getCover()) + ",\"content\":" + jsString(attachment.getContent()) + ",\"link\":" + jsString(attachment.getLink()) + ",\"type\":\"100\",\"from\":" + jsString(msg.getFromAccount()) + ",\"time\":\"" + dateFormat.format(msg.getTime()) + "\"},";
                        // jsString(null) already gives a bare null, so this replacement only turns
                        // quoted "null" string values into JSON nulls.
                        item = item.replaceAll("\"null\"", "null");
                        jsonData.append(item);
                    }
                }
                String result = jsonData.toString();
                // More than one character means at least one item was added. For example, three
                // messages of unsupported types leave the builder empty, which sets hasHistory to
                // false, and the empty string is still posted to the page.
                if (result.length() > 1) {
                    result = "[" + result.substring(0, result.length() - 1) + "]"; // 把最后的逗号去掉
                } else {
                    hasHistory = false;
                }
                // Posting through the Handler moves the page update to the UI thread, whatever
                // thread the SDK callback ran on.
                Message messagePack = customHandler.obtainMessage(LOAD_MSG, result);
                customHandler.sendMessage(messagePack);
            } else {
                hasHistory = false; // 没有更多消息了...
            }
        } else {
            hasHistory = false;
        }
    }

    @Override
    protected void jsBridge() {
        // Exposes three methods to the page's JavaScript as window.android; the WebView calls them
        // on its own bridge thread, not the UI thread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void loadHistory (String loadType) {
                // "first" starts from the local store, and any other value pulls the next older
                // page from the server.
                if(loadType.equals("first")) { // 初次加载
                    loadChatList(true);
                } else {
                    loadChatList(false);
                }
            }

            @JavascriptInterface
            public void viewImage (String imagePath) {
                // Opens the image screen with the path or URL the page passes in.
                Intent intent = new Intent(ActivityChat.this, ActivityImage.class);
                intent.putExtra("pageUrl", "app-page:image");
                intent.putExtra("imageUrl", imagePath);
                startActivity(intent);
            }

            @JavascriptInterface
            public void playAudio (String filePath) {
                Log.i("====>", "准备播放语音：" + filePath);
                // Qualified with ActivityChat.this because this bridge method has the same name;
                // without the qualifier it would call itself.
                ActivityChat.this.playAudio(filePath);
            }
        }, "android");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This restores the current peer as the chatting account, or all sessions while no peer
        // is loaded; onPause sets MSG_CHATTING_ACCOUNT_NONE.
        if (chatTo != null) {
            NIMClient.getService(MsgService.class).setChattingAccount(chatTo, SessionTypeEnum.P2P);
        } else {
            NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No session counts as open while the screen is in the background.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        if(audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop(); // 停止播放
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(incomingMessage != null) {
            // Unregisters the same observer instance; nulling the field keeps a second pass from
            // unregistering again.
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessage, false);
            incomingMessage = null;
        }
    }
}
