package com.fendatro.tourist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 临时页面JS交互
 */
public class ActivityTemp extends Activity {
    /**
     * Taken from the intent extra. loadPageContent replaces a null or empty value with the nav
     * page, and onResume drops its nine-character scheme prefix to get the page name.
     */
    protected String pageUrl; // 当前页面地址
    protected WebView webView; // Web内容载体
    /**
     * Process-wide instance shared by every page activity; getInstance points its context at the
     * most recent caller.
     */
    protected LocalResource localResource; // 本地资源对象
    /**
     * Holds only the most recently created alert or confirm dialog, so the app-page:back route can
     * dismiss it before finishing.
     */
    protected AlertDialog alertDialog; // 弹窗

    /**
     * Matched in onActivityResult to pick out the gallery result from any other result.
     */
    private static final int IMAGE_RESULT = 166; // 图片选择请求码
    /**
     * Message.what that carries an upload result from the upload callback to bridgeHandler.
     */
    private static final int UPLOAD_MSG = 266; // 图片上传JS回调码

    /**
     * Starts at 1, so the resume right after onCreate only raises it to 2; only later resumes may
     * reload the page.
     */
    private int loadCount; // 页面缓存策略

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorMain));
        }
        loadCount = 1;
        // Must come before loadPageContent, which builds the page through this object.
        localResource = LocalResource.getInstance(this);
        pageUrl = getIntent().getStringExtra("pageUrl");
        setContentView(R.layout.activity_web);
        webView = (WebView)findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Registering the clients and the bridge before loading means the first page's links,
        // resource requests and alerts are already handled.
        route();
        jsBridge();
        jsWindow();
        loadPageContent();
    }

    /**
     * 载入页面内容
     */
    protected void loadPageContent(){
        if (pageUrl == null || pageUrl.equals("")) {
            pageUrl = "app-page:nav";
        }
        String contentData = localResource.loadPage(pageUrl);
        if (!contentData.equals("")) {
            webView.loadData(contentData, "text/html; charset=UTF-8", null);
            VdsAgent.loadData((View) webView, contentData, "text/html; charset=UTF-8", null);
        }
    }

    /**
     * 路由处理
     */
    private void route(){
        webView.setWebViewClient(new WebViewClient() {
            @Override
            // 内部页面定向处理
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Every app-page: link is handled natively and returns true, so the WebView never
                // tries to load it itself.
                if (url.startsWith("app-page:")) {
                    if (url.equals("app-page:back")) { // 关闭当前页
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        finish();
                    }else { // 打开新页面
                        // Drops the nine-character app-page: prefix and any query; for example,
                        // app-page:chat?id=5 gives chat.
                        String pageName = url.substring(9);
                        int p = pageName.indexOf("?");
                        if (p != -1) pageName = pageName.substring(0, p);
                        // Names in prototypePage open a native activity. Any other name opens
                        // another ActivityTemp, which renders that name's HTML file with the full
                        // URL, query included.
                        if (Arrays.asList(localResource.prototypePage).contains(pageName)) { // 原生模板页面
                            // Capitalises the first letter to form the class name; for example,
                            // chat becomes ActivityChat in this package.
                            String className = "Activity" + pageName.substring(0, 1).toUpperCase() + pageName.substring(1);
                            try {
                                Class<?> clazz = Class.forName("com.fendatro.tourist." + className);
                                Intent intent = new Intent(ActivityTemp.this, clazz);
                                intent.putExtra("pageUrl", url);
                                // Opening nav starts a new task and clears the old one, so nav
                                // becomes the only activity on the back stack.
                                if (url.startsWith("app-page:nav")) {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                }
                                startActivity(intent);
                            }catch (ClassNotFoundException e){
                                Log.e("---->", "原生页面未找到");
                            }
                        }else { // HTML自定义页面
                            Intent intent = new Intent(ActivityTemp.this, ActivityTemp.class);
                            intent.putExtra("pageUrl", url);
                            startActivity(intent);
                        }
                    }
                    return true;
                }
                // 外部链接交由系统处理，不在当前WebView中打开
                try {
                    // Any other URL goes to whichever app handles ACTION_VIEW. True is returned in
                    // both branches, so the current page never navigates away.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e("---->", "无法打开链接");
                }
                return true;
            }

            @Override
            // 自定义资源路由
            public WebResourceResponse shouldInterceptRequest(WebView view, String url){
                if (url.startsWith("load://")) {
                    String filePath = url.substring(7).replaceAll("\\?[\\w\\&\\=]+", "");
                    File file = new File(filePath);
                    if (file.exists()) {
                        try {
                            // 只读取外部存储中的文件（相册、拍照缓存、聊天图片）
                            if (!file.getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)) {
                                return super.shouldInterceptRequest(view, url);
                            }
                            FileInputStream fis = new FileInputStream(file);
                            // The type comes from the text after the last dot: png maps to PNG,
                            // and every other extension is reported as JPEG.
                            String fileExt = filePath.substring(filePath.lastIndexOf(".") + 1);
                            if (fileExt.equals("png")) {
                                return new WebResourceResponse("image/png", "UTF-8", fis);
                            }else{
                                return new WebResourceResponse("image/jpeg", "UTF-8", fis);
                            }
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                    }
                }else if(url.startsWith("app-local:")) { // APP应用资源
                    InputStream is;
                    // app-local:name is read from assets/images/name after the ten-character
                    // prefix is dropped.
                    String resFile = url.substring(10, url.length());
                    // The lowercased extension becomes the image subtype; for example, logo.PNG is
                    // served as image/png. mp4 is the only video case.
                    String fileExt = resFile.substring(resFile.lastIndexOf(".") + 1).toLowerCase();
                    try {
                        is = getResources().getAssets().open("images/" + resFile);
                        if (fileExt.equals("mp4")) {
                            return new WebResourceResponse("video/mp4", "UTF-8", is);
                        }else{
                            return new WebResourceResponse("image/" + fileExt, "UTF-8", is);
                        }
                    } catch (IOException e) {
                        // A missing asset is printed and falls through to the default handling
                        // below.
                        e.printStackTrace();
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
    }

    /**
     * JS系统交互
     */
    protected void jsBridge(){
        // Created in onCreate on the main thread, so uploadFinish can post from whatever thread it
        // runs on and the WebView is still touched only on the UI thread.
        final Handler bridgeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == UPLOAD_MSG) {
                    // JSONObject.quote makes the path a quoted, escaped string literal, so quotes
                    // or backslashes in it cannot break the script.
                    String js = "javascript:window.uploadCallback(" + JSONObject.quote(msg.obj.toString()) + ");";
                    webView.loadUrl(js);
                    VdsAgent.loadUrl((View) webView, js);
                }
            }
        };
        // Exposed to page scripts as window.android. Only methods marked @JavascriptInterface can
        // be called, and the WebView runs them on a background thread rather than the UI thread.
        webView.addJavascriptInterface(new Object(){
            @JavascriptInterface
            // 设置接口令牌
            public void setToken(String json){
                // Saves the token JSON and starts the chat login; see LocalResource.setToken.
                localResource.setToken(json);
            }

            @JavascriptInterface
            public void removeToken() {
                localResource.removeToken();
            }

            @JavascriptInterface
            public void imageSelector() { // 唤醒相册选择
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The pick result arrives in onActivityResult, which sends the file path to
                // window.imageCallback.
                startActivityForResult(intent, IMAGE_RESULT);
            }

            @JavascriptInterface
            public void viewImage(String url) { // 用链接打开图片
                Intent intent = new Intent(ActivityTemp.this, ActivityImage.class);
                // ActivityImage gets the image page URL plus the picture address in the imageUrl
                // extra.
                intent.putExtra("pageUrl", "app-page:image");
                intent.putExtra("imageUrl", url);
                startActivity(intent);
            }

            @JavascriptInterface
            // 图片上传
            public void uploadFile(String path, String module, String callback){
                // path, module and callback are passed to UploadTools unchanged. Whatever filePath
                // its UploadCallback reports is relayed through bridgeHandler to
                // window.uploadCallback.
                new UploadTools(LocalResource.SERVER_HOST).uploadImage(path, module, callback, new UploadTools.UploadCallback() {
                    @Override
                    public void uploadFinish(String filePath) {
                        Message msg = bridgeHandler.obtainMessage(UPLOAD_MSG, filePath);
                        bridgeHandler.sendMessage(msg);
                    }
                });
            }
        }, "android");
    }

    /**
     * JS弹窗监听
     */
    private void jsWindow(){
        final WebChromeClient webChromeClient = new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result){
                // Replaces the browser alert with a native dialog that has one OK button.
                AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityTemp.this);
                dialog.setMessage(message);
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VdsAgent.onClick(this, dialogInterface, i);
                        dialogInterface.dismiss();
                    }
                });
                alertDialog = dialog.create();
                // Showing a dialog on a destroyed activity would fail, so it is skipped; the
                // dialog is still stored in alertDialog.
                if (!isDestroyed()) {
                    alertDialog.show();
                    VdsAgent.showDialog((Dialog) alertDialog);
                }
                // Confirms at once, so the page script continues without waiting for the user to
                // close the dialog.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result){
                AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityTemp.this);
                dialog.setMessage(message);
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VdsAgent.onClick(this, dialogInterface, i);
                        dialogInterface.dismiss();
                        // The JsResult is settled only by one of the two buttons, so the calling
                        // script stays blocked until one is tapped.
                        result.confirm();
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VdsAgent.onClick(this, dialogInterface, i);
                        dialogInterface.dismiss();
                        result.cancel();
                    }
                });
                // With cancel disabled and every key consumed, neither Back nor an outside tap can
                // close the dialog without settling the JsResult.
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true; // 不响应返回按键
                    }
                });
                alertDialog = dialog.create();
                if (!isDestroyed()) {
                    alertDialog.show();
                    VdsAgent.showDialog((Dialog) alertDialog);
                }
                return true;
            }

            @Override
            public void onCloseWindow(WebView window){
                super.onCloseWindow(window);
                Log.i("---->", "close the window.");
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                VdsAgent.onProgressChangedStart(view, newProgress);
                super.onProgressChanged(view, newProgress);
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }
        };
        webView.setWebChromeClient(webChromeClient);
        VdsAgent.setWebChromeClient(webView, webChromeClient);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the gallery request is handled; a cancelled pick delivers null data and is ignored.
        if (requestCode == IMAGE_RESULT && data != null) {
            Uri selectedImage = data.getData();
            // Queries MediaStore for the DATA column, the file path behind the picked content URI.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            if (selectedImage == null) return;
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor == null) return;
            String path = null;
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // A missing column leaves path null, and the page is then not called back.
                    if (columnIndex != -1) path = cursor.getString(columnIndex);
                }
            } finally {
                // Runs even if reading throws, so the cursor is always closed.
                cursor.close();
            }
            if (path == null) return;
            Log.i("-->", "收到图片: " + path);
            String js = "javascript:window.imageCallback(" + JSONObject.quote(path) + ");";
            webView.loadUrl(js);
            VdsAgent.loadUrl((View) webView, js);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From the second resume on, returning to this activity reloads its page when the page
        // name appears in the config's refresh array.
        if (loadCount > 1) {
            // Needs more than the nine-character prefix to hold a page name; the name is extracted
            // as in the router.
            if (pageUrl != null && pageUrl.length() > 9) {
                int p;
                String pageName = pageUrl.substring(9);
                p = pageName.indexOf("?");
                if (p != -1) pageName = pageName.substring(0, p);
                if (localResource.localConfig != null) {
                    try {
                        // A config without a refresh array throws here; the error is only printed
                        // and the page stays as it is.
                        JSONArray jsonArray = localResource.localConfig.getJSONArray("refresh");
                        for (int i=0; i<jsonArray.length(); i++) {
                            if (jsonArray.getString(i).equals(pageName)) {
                                loadPageContent();
                                break;
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{
            loadCount++;
        }
    }
}
