/*
 * Completes a phone-number registration for a user who arrives with WeChat data, then loads that
 * user's profile and signs them in. doWechatRegister shows a loading dialog and posts the WeChat
 * openid, token, nickname, sex and avatar URL, together with the full phone number and the
 * verification code. A successful reply is kept in userLoginBean and handed to getUserDetail. That
 * second request sends the returned user id and token and stores both beans in FendatroApp. Only
 * then does it open the success screen, broadcast the login and close this screen. The dialog
 * stays open from the first request until the second one finishes, or until the first one fails.
 */
package com.fendatro.tourist.activity.login;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.login.OpenRegisterPhoneBaseActivity;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.FendatroLoadDialog;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.constant.FendatroUrl;
import com.fendatro.tourist.net.FendatroParams;

import org.apache.http.Header;

public class OpenRegisterPhoneActivity extends OpenRegisterPhoneBaseActivity implements View.OnClickListener {
    @Override
    protected void startMainScreen() {

    }

    @Override
    protected void doWechatRegister(String mCode) {
        // The dialog is kept in the shared loadingDialog field because on the success path it is
        // getUserDetail's handler, not this one, that dismisses it.
        loadingDialog = new FendatroLoadDialog(this);
        loadingDialog.show();
        // The phone field is header and number joined with no separator, so a header of 86 and a
        // number of 5551234 are sent as 865551234.
        HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_USER_OPEN_REGISTER),
                FendatroParams.getOpenRegisterParams(wechatInfoBean.getOpenid(), wechatToken, phoneHeader + phoneNum, mCode
                        , wechatInfoBean.getNickname(), wechatInfoBean.getSex(), wechatInfoBean.getHeadimgurl()),
                new FendatroHttpResponseHandler(this, false, "绑定中") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        BaseBean<UserLoginBean> bean = FendatroParse.getParseBean(responseBody, UserLoginBean.class);
                        if (bean != null && bean.isSuccess()) {
                            // The login result must be stored before getUserDetail runs, because
                            // getUserDetail reads the user id and token from this field.
                            userLoginBean = bean.getResult();
                            getUserDetail();
                        } else if (bean != null) {
                            // The server reported an error, so its message is shown and the dialog
                            // is closed here because no second request follows.
                            bean.showMessageWithCode();
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } else {
                            // A null bean means the body could not be parsed into a result, so
                            // only a generic toast is shown.
                            showToast("创建账户失败");
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    private void getUserDetail() {
        // 设置用户信息
        if (userLoginBean != null) {
            HttpManager.post(OpenRegisterPhoneActivity.this, FendatroUrl.getFullUrl(FendatroUrl.URL_USER_GET_USER),
                    FendatroParams.getUserDetailParams(userLoginBean.getUser_id(),
                            userLoginBean.getToken()), new FendatroHttpResponseHandler(OpenRegisterPhoneActivity.this, false, "获取信息中") {
                        // This flag is set only in onSuccess and read in onFinish, so the sign-in
                        // steps depend on onFinish being called after onSuccess.
                        boolean isSuccess = false;

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            super.onSuccess(statusCode, headers, responseBody);
                            BaseBean<UserInfoBean> bean = FendatroParse
                                    .getParseBean(responseBody, UserInfoBean.class);
                            if (bean != null) {
                                if (!bean.isSuccess()) {
                                    bean.showMessageWithCode();
                                } else if (bean.getResult() != null) {
                                    // Both beans are saved to the app only when the detail result
                                    // is present; a success flag with a null result leaves
                                    // isSuccess false and nothing happens after the dialog closes.
                                    FendatroApp.setUserLoginBean(userLoginBean);
                                    FendatroApp.setUserInfoBean(bean.getResult());
                                    isSuccess = true;
                                }
                            } else {
                                showToast("获取账户信息失败");
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if (isSuccess) {
                                startMainScreen();
                                startActivity(new Intent(OpenRegisterPhoneActivity.this, OpenLoginSuccessActivity.class));
                                FendatroApp.login();
                                // The local broadcast carries the login flag as true for receivers
                                // of this action; finish() then removes this screen so back does
                                // not return to registration.
                                Intent intent = new Intent("FendatroTouristActivity.LOGIN_BROADCAST_INTENT_FILTER");
                                intent.putExtra("FendatroTouristActivity.INTENT_KEY_IS_LOGIN", true);
                                LocalBroadcastManager.getInstance(OpenRegisterPhoneActivity.this).sendBroadcast(intent);
                                finish();
                            }
                        }
                    });
        }
    }
}
