/*
 * Sets up the app's SDKs once per process when it starts: GrowingIO analytics, crash reporting,
 * the NIM messaging client with notification and push settings, one-key login, WeChat login and
 * the Unicorn customer service. The NIM client gets the login saved in shared preferences while it
 * is still valid. The static wxApi is created here for other classes to use.
 */
package com.fendatro.tourist;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {

    /**
     * Assigned in onCreate, so it is null until the Application has been created.
     */
    public static IWXAPI wxApi;
    // APP_ID 替换为你的应用从微信开放平台申请到的APP_ID
    public static String wxAppId = "YOUR_WECHAT_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();

        GrowingIO.startWithConfiguration(this, new Configuration()
                .trackAllFragments()
                .setChannel("xiaomi"));

        // bugly
        CrashReport.initCrashReport(getApplicationContext());

        // 开启云信SDK
        NIMClient.init(this, loginInfo(), options());

        // onCreate runs in every process of the app, so the custom attachment parser is registered
        // only in the main process.
        if (NIMUtil.isMainProcess(this)) {
            // 注册自定义消息附件解析器
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        }

        // 初始化闪验SDK
        OneKeyLoginManager.getInstance().init(getApplicationContext(), "YOUR_SHANYAN_APP_ID", new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.i("====>", "闪验SDK：" + result);
            }
        });

        // 微信登录
        wxApi = WXAPIFactory.createWXAPI(MyApplication.this, wxAppId, true);
        // 将该app注册到微信
        wxApi.registerApp(wxAppId);

        // 七鱼智能客服
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        Unicorn.init(this, "YOUR_QIYU_APP_KEY", options, new GlideImageLoader(this));
    }

    private SDKOptions options() {
        SDKOptions options = new SDKOptions();
        // 状态栏提醒配置
        com.netease.nimlib.sdk.StatusBarNotificationConfig config = new com.netease.nimlib.sdk.StatusBarNotificationConfig();
        config.notificationEntrance = ActivityNav.class; // 点击通知栏跳转到该Activity
        config.notificationSmallIconId = R.mipmap.notification;
        // 呼吸灯配置
        config.ledARGB = 0xff00ff00;
        // ledARGB is opaque green, and the light blinks 1000 ms on and 1500 ms off.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        // 通知铃声配置
        config.ring = true;
        // 保存配置
        options.statusBarNotificationConfig = config;
        // 配置小米/华为推送证书
        MixPushConfig mixPushConfig = new MixPushConfig();
        mixPushConfig.xmAppId = "YOUR_XIAOMI_APP_ID";
        mixPushConfig.xmAppKey = "YOUR_XIAOMI_APP_KEY";
        mixPushConfig.xmCertificateName = "xiaomi";
        mixPushConfig.hwCertificateName = "huawei";

        options.mixPushConfig = mixPushConfig;
        return options;
    }

    private LoginInfo loginInfo() {
        // Expects a JSON string under "wz_token_string" with fields "validity", "user_id" and
        // "token".
        SharedPreferences sharedPreferences = getSharedPreferences("wz_token", Context.MODE_PRIVATE);
        String jsonStr = sharedPreferences.getString("wz_token_string", "");
        if (!jsonStr.equals("")) {
            try {
                JSONObject loginInfoObj = new JSONObject(jsonStr);
                Date date = new Date();
                // Milliseconds are divided into seconds, so "validity" is compared as Unix
                // seconds. For example, validity 1000 against a current 999 returns a LoginInfo,
                // while validity 999 returns null.
                long timeStamp = date.getTime() / 1000;
                int valTime = loginInfoObj.getInt("validity");
                if (valTime > timeStamp) {
                    return new LoginInfo(loginInfoObj.getString("user_id"), loginInfoObj.getString("token"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached for a missing, expired or unparseable entry or a missing field, and the null is
        // passed to NIMClient.init as is.
        return null;
    }
}
