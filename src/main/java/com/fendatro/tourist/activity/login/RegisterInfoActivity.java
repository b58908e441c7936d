/*
 * Finishes account creation once the base registration form produces a login result.
 * completeRegister stores that result, and getUserDetail posts its user id and token to fetch the
 * profile. When a usable profile comes back, both beans go to FendatroApp, the ScreenManager stack
 * is popped except for FendatroTouristActivity, the success screen opens and a local login
 * broadcast is sent. Otherwise the screen returns RESULT_OK to its caller, closes and opens
 * LoginActivity. A RESULT_OK from the certification screen, started under request code 11, is
 * passed up in the same way.
 */
package com.fendatro.tourist.activity.login;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.fendatro.base.ScreenManager;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.login.RegisterInfoBaseActivity;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.tourist.activity.FendatroTouristActivity;
import com.fendatro.tourist.app.FendatroApp;
import com.fendatro.tourist.constant.FendatroUrl;
import com.fendatro.tourist.net.FendatroParams;

import org.apache.http.Header;

public class RegisterInfoActivity extends RegisterInfoBaseActivity implements View.OnClickListener {
    private final static int REQUEST_CODE_REGISTER_CERTIFY = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the certification step is forwarded: setting RESULT_OK before
        // finish() hands the same outcome to whoever opened this screen, while other request codes
        // or a cancel leave this screen open.
        if (REQUEST_CODE_REGISTER_CERTIFY == requestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void completeRegister(UserLoginBean userLoginBean) {
        // The parameter is copied into the field first because getUserDetail reads the id and
        // token from there and sends nothing when the field is null.
        this.userLoginBean = userLoginBean;
        getUserDetail();
    }

    private void getUserDetail() {
        // 设置用户信息
        if (userLoginBean != null) {
            HttpManager.post(RegisterInfoActivity.this,
                    FendatroUrl.getFullUrl(FendatroUrl.URL_USER_GET_USER),
                    FendatroParams.getUserDetailParams(userLoginBean.getUser_id(),
                            userLoginBean.getToken()), new FendatroHttpResponseHandler(RegisterInfoActivity.this, true, "获取信息中") {
                        // This per-request flag is set in onSuccess and read in onFinish. It stays
                        // false for an unparseable body, an error reply, or a success with no
                        // result, and each of those falls to the login fallback below.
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
                            if (isSuccess) {
                                // There is no finish() on this branch; the back stack is cleared
                                // through ScreenManager, keeping only FendatroTouristActivity.
                                ScreenManager.getInstance().popAllActivityExceptOne(FendatroTouristActivity.class);
                                startActivity(new Intent(RegisterInfoActivity.this, OpenLoginSuccessActivity.class));
                                FendatroApp.login();
                                Intent intent = new Intent("FendatroTouristActivity.LOGIN_BROADCAST_INTENT_FILTER");
                                intent.putExtra("FendatroTouristActivity.INTENT_KEY_IS_LOGIN", true);
                                LocalBroadcastManager.getInstance(RegisterInfoActivity.this).sendBroadcast(intent);
                            } else {
                                //成功后回退到登录界面
                                setResult(RESULT_OK);
                                finish();
                                // LoginActivity is started after finish(), which only schedules
                                // the close, so this context can still start it; the caller also
                                // receives RESULT_OK on this path.
                                startActivity(new Intent(RegisterInfoActivity.this, LoginActivity.class));
                            }
                        }
                    });
        }
    }
}
