/*
 * Wraps the IM SDK in a lazily created singleton. initSDK picks this app's key and the counterpart
 * app's key from the package name, initializes the SDK and creates the IM core that the other
 * methods need. loginYW logs in only when the core is neither logged in nor logging in. On error
 * code 2 it re-registers the account with the server and tries again. loginOut logs out and posts
 * success on EventBus. Two static counters cap the login and logout retries.
 */
package com.fendatro.base.message.client;

import android.app.Application;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginCode;
import com.alibaba.mobileim.login.YWLoginState;
import com.dalnotra.global.AbAppData;
import com.dalnotra.util.AbAppUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.FendatroServiceUrl;
import com.fendatro.base.net.HttpManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

public class WXSDKHelper {

    public static final String app_key_tourist = "YOUR_TOURIST_APP_KEY";
    public static final String app_key_guide = "YOUR_GUIDE_APP_KEY";

    /**
     * Counts account-update retries after login error 2. It is reset by initSDK and by a
     * successful login.
     */
    private static int updateCount = 0;

    /**
     * Counts logout retries. It is reset on logout success and whenever retrying stops.
     */
    private static int logoutCount = 0;

    private static WXSDKHelper sInstance = null;

    private YWIMCore mImcore = null;

    public static WXSDKHelper getInstance(){
        if (sInstance == null){
            sInstance = new WXSDKHelper();
        }
        return sInstance;
    }

    public YWIMCore getIMCore(){
        return mImcore;
    }

    public IYWLoginService getYWLoginService(){
        if (mImcore == null){
            return null;
        } else {
            return mImcore.getLoginService();
        }
    }

    /**
     * Must run before any login or contact lookup, because mImcore stays null until it is created
     * here.
     */
    public void initSDK(final Application context){
        updateCount = 0;

        // 调试模式输出全部日志，否则关闭日志
        WxLog.initLogLevel(AbAppData.DEBUG ? 0 : 255);

        String opp_app_key;
        String my_app_key;
        // The tourist package uses the tourist key as its own and the guide key as its target. Any
        // other package gets the reverse pairing.
        if (context.getPackageName().equalsIgnoreCase("com.fendatro.tourist")){
            opp_app_key = app_key_guide;
            my_app_key = app_key_tourist;
        } else {
            opp_app_key = app_key_tourist;
            my_app_key = app_key_guide;
        }

        YWAPI.init(context, my_app_key);
        mImcore = YWAPI.createIMCore();
        ArrayList<String> targetAppKeys = new ArrayList<String>();
        targetAppKeys.add(opp_app_key);
        YWChannel.prepareTargetAppKeys(targetAppKeys);
    }

    private void login(String userId, String password, IWxCallback iWxCallback){
        // Does nothing when initSDK has not run, so the callback never fires in that case.
        if (mImcore == null) return;
        YWLoginParam loginParam = YWLoginParam.createLoginParam(userId, password);
        getYWLoginService().login(loginParam, iWxCallback);
    }

    /**
     * The listener is removed before it is added, so calling this again with the same listener
     * re-registers it instead of adding a second copy.
     */
    public void initConnectState(IYWConnectionListener connectionListener){
        if (this.getIMCore() != null){
            this.getIMCore().removeConnectionListener(connectionListener);
            this.getIMCore().addConnectionListener(connectionListener);
        }
    }

    public void loginYW(final String userId, final String userToken, final String userPwd, final IWxCallback iWxCallback){
        // A missing credential returns without calling the callback.
        if (AbStrUtil.isEmpty(userId) || (AbStrUtil.isEmpty(userToken)) || AbStrUtil.isEmpty(userPwd)){
            return;
        }

        // getIMCore is used here without a null check, so initSDK must have run first.
        if (getIMCore().getLoginState() != YWLoginState.success && getIMCore().getLoginState() != YWLoginState.logining){
            login(userId, userPwd, new IWxCallback() {
                @Override
                public void onSuccess(Object... objects){
                    L.i("IM服务器登陆成功");
                    updateCount = 0;
                    if (iWxCallback != null){
                        iWxCallback.onSuccess(objects);
                    }
                }

                @Override
                public void onError(int i, final String s){
                    L.d("IM服务器登陆失败：" + s + "   code:" + i);

                    // 错误码2时更新IM账号后重新登录，最多重试3次
                    if (i == 2 && updateCount++ < 3){
                        updateYWIM(userId, userToken, userPwd, iWxCallback);
                    } else {
                        if (iWxCallback != null){
                            iWxCallback.onError(i, s);
                        }
                    }
                }

                @Override
                public void onProgress(int i){

                    if (iWxCallback != null){
                        iWxCallback.onProgress(i);
                    }
                }
            });
        } else if (!(getIMCore().getLoginState() == YWLoginState.logining)){
            if (getIMCore().getLoginState() == YWLoginState.success){
                if (iWxCallback != null){
                    iWxCallback.onSuccess(new Object());
                }
            }
        }
    }

    /**
     * Re-registers the IM account on the server with the same id, token and password, then runs
     * loginYW again with the original callback. It comes back here each time code 2 recurs, until
     * updateCount reaches 3.
     */
    private void updateYWIM(final String user_phone, final String userToken, final String user_pwd, final IWxCallback iWxCallback){
        RequestParams params = new RequestParams();
        params.put("user_id", user_phone);
        params.put("token", userToken);
        params.put("password", user_pwd);
        HttpManager.post(FendatroServiceUrl.getFullUrl(FendatroBaseUrl.URL_WX_IM_REGIST), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
                L.i("IM账号更新成功");
                loginYW(user_phone, userToken, user_pwd, iWxCallback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){
                L.i("IM账号更新失败");
                if (iWxCallback != null){
                    // A failed update is reported as login error 2 with the SDK's description for
                    // that code, whatever the HTTP status was.
                    iWxCallback.onError(2, YWLoginCode.getErrorDescription(2));
                }
            }

            @Override
            public void onFinish(){
                super.onFinish();
            }

        });
    }

    public void loginOut(){
        if (mImcore != null){
            L.i("IM 客户端主动调用Logout");
            // A successful logout posts YWLoginEvent.loginOut on EventBus. A failure retries
            // recursively at most 3 times while the network is available.
            getYWLoginService().logout(new IWxCallback() {
                @Override
                public void onSuccess(Object... objects){
                    L.i("IM登出成功");
                    logoutCount = 0;
                    EventBus.getDefault().post(YWLoginEvent.loginOut);
                }

                @Override
                public void onError(int i, final String s){
                    L.i("IM登出失败：" + s + "  code:" + i);

                    // Once retrying stops, the counter is reset for the next logout, and the
                    // failure is neither posted nor reported to anyone.
                    if (AbAppUtil.isNetworkAvailable(FendatroBaseApp.getInstance()) && logoutCount++ < 3){
                        loginOut();
                    } else {
                        logoutCount = 0;
                    }
                }

                @Override
                public void onProgress(int i){

                }
            });
        }
    }
}
