/*
 * Base settings screen that subclasses complete with their own logout steps. initView looks up the
 * seven rows, and setViewData hides the video row and routes each row's click to onClick. onClick
 * opens password change, clears caches, checks for updates, shows the bundled about page, or asks
 * to log out. Cache clearing runs on a plain thread and returns to the main thread through a
 * Handler. Logout calls startLogout, posts the logout request, and in onFinish clears the login
 * cache and calls logoutSuccess.
 */
package com.fendatro.base.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnotra.util.AbFileUtil;
import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.common.FendatroWebActivity;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.update.FendatroUpdateAgent;
import com.fendatro.base.utils.FendatroCustomDialog;
import com.fendatro.base.utils.FendatroLoadDialog;
import com.fendatro.lib.R;

import java.io.File;

import org.apache.http.Header;

/**
 * 基本的设置
 */
public abstract class BaseSettingActivity extends FendatroBaseActivity implements View.OnClickListener {

    /**
     * Protected so subclasses can change the rows after setViewData; they stay null until initView
     * runs.
     */
    protected LinearLayout changePasswordLayout;
    protected LinearLayout clearCacheLayout;
    protected LinearLayout checkUpdateLayout;
    protected LinearLayout aboutUsLayout;
    protected LinearLayout giveCommentLayout;
    protected LinearLayout mainVideoLayout;
    protected LinearLayout logoutLayout;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_setting);
        initTitle("设置");
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        changePasswordLayout = (LinearLayout) findViewById(R.id.setting_activity_change_password_layout);
        clearCacheLayout = (LinearLayout) findViewById(R.id.setting_activity_clear_cache_layout);
        checkUpdateLayout = (LinearLayout) findViewById(R.id.setting_activity_check_update_layout);
        aboutUsLayout = (LinearLayout) findViewById(R.id.setting_activity_about_us_layout);
        giveCommentLayout = (LinearLayout) findViewById(R.id.setting_activity_give_comment_layout);
        mainVideoLayout = (LinearLayout) findViewById(R.id.setting_activity_main_video_layout);
        logoutLayout = (LinearLayout) findViewById(R.id.setting_activity_logout_layout);
    }

    @Override
    public void setViewData() {
        // The video row is hidden by default but still gets the click listener, so a subclass that
        // makes it visible and overrides startMainVideo gets working clicks.
        mainVideoLayout.setVisibility(View.GONE);
        changePasswordLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        giveCommentLayout.setOnClickListener(this);
        mainVideoLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by their view id; an id that matches none of the branches is
        // ignored.
        int viewResId = v.getId();
        if (viewResId == R.id.setting_activity_change_password_layout) {
            Intent changePswIntent = new Intent(this, ChangePasswordActivity.class);
            this.startActivity(changePswIntent);
        } else if (viewResId == R.id.setting_activity_clear_cache_layout) {
            showDialogToClearCache();
        } else if (viewResId == R.id.setting_activity_check_update_layout) {
            FendatroUpdateAgent.startUpdateManual(this);
        } else if (viewResId == R.id.setting_activity_about_us_layout) {
            Intent aboutUsIntent = new Intent(this, FendatroWebActivity.class);
            // These literal extra keys are what the web screen must read to get its title and URL.
            aboutUsIntent.putExtra("FendatroWebActivity.INTENT_KEY_WEB_TITLE", "关于我们");
            // The about page is a local HTML file from the app's assets, so it loads without
            // network.
            aboutUsIntent.putExtra("FendatroWebActivity.INTENT_KEY_WEB_URL", "file:///android_asset/fendatro/AboutUs.html");
            this.startActivity(aboutUsIntent);
        } else if (viewResId == R.id.setting_activity_give_comment_layout) {
        } else if (viewResId == R.id.setting_activity_main_video_layout) {
            startMainVideo();
        } else if (viewResId == R.id.setting_activity_logout_layout) {
            showDialogToLogout();
        }
    }

    /**
     * Empty hook reached only from the video row, which setViewData hides.
     */
    protected void startMainVideo() {

    }

    /**
     * 子类中实现登出后业务逻辑，可以实现跳转到登陆界面等
     */
    protected abstract void logoutSuccess();

    /**
     * Called before the logout request is sent, whatever the request's outcome.
     */
    protected abstract void startLogout();

    /**
     * 弹出对话框，用户选择确认或取消清楚缓存操作
     */
    private void showDialogToClearCache() {
        new FendatroCustomDialog(this).setMessageText("确认清除缓存吗？")
                .setTitleText("提示")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button starts clearing; the cancel listener does
                        // nothing.
                        doBackClearCache();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * 子线程执行清理缓存操作
     */
    private void doBackClearCache() {
        // The loading dialog is shown before the thread starts, and the Handler is created here on
        // the calling thread, so the runnable posted at the end runs on that thread, where the
        // dialog and toast can be touched.
        final FendatroLoadDialog clearDialog = new FendatroLoadDialog(this);
        clearDialog.show();
        final Handler handler = new Handler();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Deletes the image disk cache first, then the audio and the video recording
                // paths.
                BitmapHelper.getInstance().clearDiskCache();
                // 将缓存语音删除
                File audioFile = new File(FendatroConstant.AUDIO_RECORD_PATH);
                AbFileUtil.delete(audioFile);
                File videoFile = new File(FendatroConstant.VIDEO_RECORD_PATH);
                AbFileUtil.delete(videoFile);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses only if the dialog is still showing, since it may already be
                        // gone when the work ends.
                        if (clearDialog != null && clearDialog.isShowing()) {
                            clearDialog.dismiss();
                        }
                        showToast("已清除缓存");
                    }
                });
            }
        }).start();
    }

    /**
     * 显示对话框，用户选择确认或取消登出操作
     */
    private void showDialogToLogout() {
        new FendatroCustomDialog(this).setMessageText("确定退出登录吗？")
                .setTitleText("提示")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doLogout();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    private void doLogout() {

        // The subclass's own logout runs first, before the server is told.
        startLogout();
        HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_LOGOUT),
                FendatroBaseParams.getUserLogoutParams(), new FendatroHttpResponseHandler(this, true, "退出中") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        ResultOnlyBean resultOnlyBean = FendatroParse.getParseObjectBean(
                                responseBody, ResultOnlyBean.class);
                        // A reply that fails to parse gives a generic toast, a server-side failure
                        // shows the server's message, and success is only logged; none of these
                        // branches change local state.
                        if (resultOnlyBean == null) {
                            FendatroBaseApp.showToast("退出异常");
                        } else if (!resultOnlyBean.isSuccess()) {
                            resultOnlyBean.showMessageWithCode();
                        } else {
                            L.i("安全退出成功");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Local logout sits in onFinish rather than onSuccess, so clearing the
                        // login cache and calling logoutSuccess do not depend on the reply being a
                        // success.
                        super.onFinish();
                        // 清理数据缓存
                        FendatroBaseApp.getInstance().clearLoginCache();
                        logoutSuccess();
                    }
                });
    }

}
