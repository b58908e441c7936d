/*
 * Forgot-password screen whose own step passes the phone number, prefixed with the inherited
 * phoneHeader, and the message-code token to ResetPasswordActivity, started for a result with
 * request code 11.
 */
package com.fendatro.tourist.activity.login;

import android.content.Intent;

import com.fendatro.base.login.ForgetPasswordBaseActivity;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends ForgetPasswordBaseActivity{

    @Override
    protected void startToResetPassword(String msgToken) {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        intent.putExtra("ResetPasswordActivity.INTENT_KEY_PHONE_NUM", phoneHeader+phoneEditText.getText().toString());
        intent.putExtra("ResetPasswordActivity.INTENT_KEY_MSG_CODE_TOKEN", msgToken);
        startActivityForResult(intent, 11);
    }
}
