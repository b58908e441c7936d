/*
 * Shows the settings page with the installed and online version numbers filled in, and gives the
 * page bridge calls for the login token, a WeChat login request and a manual update. The update
 * path clears the WebView cache and the cache directory through a handler, cleans the local
 * version data and restarts at the main screen.
 */
package com.fendatro.tourist;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONException;

import java.io.File;

/**
 * 设置页面
 */
public class ActivitySetting extends ActivityTemp {

    @Override
    protected void loadPageContent() {
        String content = localResource.loadPage(pageUrl);
        try {
            // The label combines the installed versionName with the version key of localConfig; if
            // either lookup throws, the stack trace is printed and #version# stays in the page.
            String version = "version:" + getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName + " online:" + localResource.localConfig.getString("version");
            content = content.replace("#version#", version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.loadData(content, "text/html; charset=UTF-8", null);
        VdsAgent.loadData(webView, content, "text/html; charset=UTF-8", null);

    }

    /**
     * Children are deleted first because a directory must be empty to be removed, and listFiles
     * returns null for a plain file, which ends the recursion. Failed deletes are ignored, and the
     * directory passed in is removed too.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * 定义handler回调
     * what:  0 清除缓存
     */
    @Override
    protected void jsBridge() {
        // Bound to the looper of the thread that runs jsBridge, so the WebView methods are not
        // called from the bridge thread; code 0 clears the WebView cache, its form data and the
        // whole cache directory.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        webView.clearCache(true);
                        webView.clearFormData();
                        deleteRecursively(getCacheDir());
                        break;
                }
            }
        };
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void setToken(String str) {
                localResource.setToken(str);
            }

            @JavascriptInterface
            public void removeToken() {
                localResource.removeToken();
            }

            @JavascriptInterface
            public void wxLogin() {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_xb_live_state";
                MyApplication.wxApi.sendReq(req);
                ActivitySetting.this.finish();
            }

            @JavascriptInterface
            public void updateVersion() {
                Log.i("-->", "手动热更新");
                // sendMessage only queues the clearing, so it runs on the handler's thread apart
                // from the version cleanup and restart that follow.
                Message callback = handler.obtainMessage(0, "clear");
                handler.sendMessage(callback);
                LocalVersion lv = new LocalVersion(localResource);
                lv.cleanVersion();
                Intent intent = new Intent(ActivitySetting.this, ActivityMain.class);
                startActivity(intent);
                ActivitySetting.this.finish();
            }
        }, "android");
    }
}
