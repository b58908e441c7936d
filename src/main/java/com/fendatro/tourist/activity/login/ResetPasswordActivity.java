package com.fendatro.tourist.activity.login;

import com.fendatro.base.login.ResetPasswordBaseActivity;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends ResetPasswordBaseActivity {
}
