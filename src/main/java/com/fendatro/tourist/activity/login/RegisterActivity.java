/*
 * Supplies the two navigation steps of the base registration screen: leaving for the login screen,
 * or carrying the entered phone number on to the details step.
 */
package com.fendatro.tourist.activity.login;

import android.content.Intent;
import android.view.View;

import com.fendatro.base.login.RegisterBaseActivity;

/**
 * 创建账户
 */

public class RegisterActivity extends RegisterBaseActivity implements View.OnClickListener {

    @Override
    protected void startLoginScreen() {
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void startRegisterInfo() {
        Intent i = new Intent(this, RegisterInfoActivity.class);
        // The bean keeps the phone three ways: header and number joined, header alone, and number
        // alone. For example, header 86 and number 5551234 give 865551234.
        userInfoBean.setUser_phone(phoneHeader + phoneEditText.getText().toString());
        userInfoBean.setPhoneHeader(phoneHeader);
        userInfoBean.setPhoneNum(phoneEditText.getText().toString());
        i.putExtra("SetPasswordActivity.INTENT_KEY_USER_INFO_BEAN", userInfoBean);
        startActivityForResult(i, 12);
    }
}
