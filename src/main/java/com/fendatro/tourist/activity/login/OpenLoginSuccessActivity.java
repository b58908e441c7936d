package com.fendatro.tourist.activity.login;

import android.content.Intent;
import android.view.View;

import com.fendatro.base.ScreenManager;
import com.fendatro.base.login.OpenLoginSuccessBaseActivity;
import com.fendatro.base.setting.FendatroIdentificationActivity;
import com.fendatro.tourist.activity.FendatroTouristActivity;

/**
 * Description:第三方登录操作成功后，跳转至本界面<br>
 */
public class OpenLoginSuccessActivity extends OpenLoginSuccessBaseActivity implements View.OnClickListener {
    /**
     * Both actions clear every activity except FendatroTouristActivity. doCompleteInfo clears first
     * and then starts the identification screen, so that screen opens above the main page.
     */
    protected void startMainScreen() {
        // 退出所有activity，并跳转到FendatroTouristActivity主页面
        ScreenManager.getInstance().popAllActivityExceptOne(FendatroTouristActivity.class);
    }

    protected void doCompleteInfo() {
        // 退出所有activity，并跳转到FendatroTouristActivity主页面
        ScreenManager.getInstance().popAllActivityExceptOne(FendatroTouristActivity.class);
        startActivity(new Intent(this, FendatroIdentificationActivity.class));
    }
}
