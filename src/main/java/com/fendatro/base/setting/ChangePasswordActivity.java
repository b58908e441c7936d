/*
 * Lets the current user change their password: the form shows the account name, checks the old,
 * new and repeated passwords, and sends old and new to the server. On a successful reply it saves
 * the getIm_pwd value and the login result in FendatroBaseApp, posts the reply on EventBus for
 * other screens, returns RESULT_OK and finishes.
 */
package com.fendatro.base.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.common.PasswordTextWatcher;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 修改密码。
 * 使用时继承此Activity即可，如需修改可块，可在Manifest文件中的修改
 */
public class ChangePasswordActivity extends FendatroBaseActivity implements View.OnClickListener {

    // 控件
    private TextView accountTextView;
    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private EditText passwordAgainEditText;
    private Button commitButton;

    // 数据
    private String password;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_change_password);
        initTitle("修改密码");
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        accountTextView = (TextView) findViewById(R.id.change_password_activity_account_tv);
        oldPasswordEditText = (EditText) findViewById(R.id.change_password_activity_old_password_et);
        newPasswordEditText = (EditText) findViewById(R.id.change_password_activity_password_et);
        passwordAgainEditText = (EditText) findViewById(R.id.change_password_activity_password_again_et);
        commitButton = (Button) findViewById(R.id.change_password_activity_commit_button);
    }

    @Override
    public void setViewData() {
        // Shows the stored user name so the user sees which account is being changed.
        accountTextView.setText(FendatroBaseApp.getUserName());
        commitButton.setOnClickListener(this);
        // Each field gets its own PasswordTextWatcher bound to that field.
        oldPasswordEditText.addTextChangedListener(new PasswordTextWatcher(oldPasswordEditText));
        newPasswordEditText.addTextChangedListener(new PasswordTextWatcher(newPasswordEditText));
        passwordAgainEditText.addTextChangedListener(new PasswordTextWatcher(passwordAgainEditText));
    }

    @Override
    public void onClick(View v) {
        int viewResId = v.getId();
        if (viewResId == R.id.change_password_activity_commit_button) {
            changePassword();
        }
    }

    /**
     * True only when the old password is non-empty and invalidateReset passes; the old password
     * gets no further check here, so the server decides whether it is right.
     */
    private boolean invalidateChange() {
        boolean isSuccess = false;
        if (AbStrUtil.isEmpty(oldPasswordEditText.getText().toString())) {
            showToast("请输入原密码");
        } else {
            isSuccess = invalidateReset();
        }
        return isSuccess;
    }

    private boolean invalidateReset() {
        boolean isSuccess = false;
        String newPassword = newPasswordEditText.getText().toString();
        String passwordAgain = passwordAgainEditText.getText().toString();
        // Checks stop at the first failure and run in this order: an empty field, then a new
        // password shorter than PASSWORD_LENGTH, then a mismatch. Only the new password's length
        // is tested; the repeat must equal it and so has the same length. For example, an empty
        // repeat field gives the empty warning even if the new password is long enough.
        if (AbStrUtil.isEmpty(newPassword) || AbStrUtil.isEmpty(passwordAgain)) {
            showToast(R.string.reset_password_activity_input_null_warning);
        } else if (newPassword.length() < FendatroConstant.PASSWORD_LENGTH) {
            showToast(R.string.reset_password_activity_input_length_warning);
        } else if (!newPassword.equals(passwordAgain)) {
            showToast(R.string.reset_password_activity_input_not_same_warning);
        } else {
            password = newPassword;
            isSuccess = true;
        }
        return isSuccess;
    }

    private void changePassword() {
        if (invalidateChange()) {
            // The old password is read from its field again at send time, while the new one comes
            // from the password field set during validation.
            HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_CHANGE_PASSWORD),
                    FendatroBaseParams.updatePasswordParams(oldPasswordEditText.getText().toString(), password),
                    new FendatroHttpResponseHandler(this, true, "操作中") {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            super.onSuccess(statusCode, headers, responseBody);
                            UserLoginBean baseBean = FendatroParse.getParseBean(responseBody,
                                    UserLoginBean.class);
                            // A reply that cannot be parsed gives a retry toast, and a server-side
                            // failure shows the server's message; in both cases the screen stays
                            // open so the user can try again.
                            if (baseBean == null) {
                                showToast("操作失败，请重试");
                            } else if (!baseBean.isSuccess()) {
                                baseBean.showMessageWithCode();
                            } else {
                                // The getIm_pwd value is stored first, then the reply is posted so
                                // subscribed screens get the new login data, then the login result
                                // is saved before the toast, RESULT_OK and finish.
                                FendatroBaseApp.setUserPwd(baseBean.getIm_pwd());
                                // 修改完成后传递给相应页面登录信息
                                EventBus.getDefault().post(baseBean);
                                FendatroBaseApp.setUserLoginBean(baseBean.getResult());
                                showToast("密码修改成功");
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
        }
    }
}
