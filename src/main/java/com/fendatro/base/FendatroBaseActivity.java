/*
 * Base activity for the app's screens. onCreate locks portrait, registers the activity with
 * ScreenManager, then calls the abstract hooks loadXml, initData, initView and setViewData in that
 * order, so a subclass must set its layout in loadXml before initView looks up views. The
 * title-bar methods apply a fixed height and text style before handing off to the parent class.
 * setupEmptyView and refreshEmptyView drive a list's empty state from a NetErrorBean. Lifecycle
 * callbacks share foreground and background flags on FendatroBaseApp: onStop sets the flag, and
 * onResume consumes it to renew the token and restart order receiving.
 */
package com.fendatro.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalnotra.activity.FinalActivity;
import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.util.AbAppUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.T;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.layout.SildingFinishLayout;
import com.umeng.analytics.MobclickAgent;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.order.BaseOrderManager;
import com.fendatro.base.utils.FendatroCustomDialog;
import com.fendatro.base.utils.FendatroLoadDialog;
import com.fendatro.base.view.FendatroEmptyView;
import com.fendatro.lib.R;

import org.apache.http.Header;

/**
 * Subclasses supply the four abstract hooks. Everything else here is shared behaviour they can
 * call or override.
 */
public abstract class FendatroBaseActivity extends FinalActivity {
    /** 打开界面的传递过来标题参数key */
    public static final String INTENT_KEY_ACTIVITY_TITLE = "BaseActivity.INTENT_KEY_ACTIVITY_TITLE";
    /** 选择图片从相册 */
    protected static final int REQUEST_CODE_SELECT_PIC_FORM_ALBUM = 999;
    /** 选择图片从相机 */
    protected static final int REQUEST_CODE_SELECT_PIC_FORM_CAMERA = 998;
    /** 裁减图片从相机选择的图片 */
    protected static final int REQUEST_CODE_CROP_PIC_FORM_CAMERA = 997;
    /** 初始化加载类型 */
    public enum LoadMode {
        Refresh, LoadMore, Normal
    }

    /** 当前加载模式，默认普通模式 */
    protected LoadMode curLoadDataMode = LoadMode.Normal;
    /** 加载提示Dialog */
    protected FendatroLoadDialog fendatroLoadDialog = null;
    /** 带空View的AbsListView */
    private AbsListView emptyAbsListView = null;
    /** 空View, 用于状态显示 */
    protected FendatroEmptyView emptyView = null;
    /** 默认的空提示语 */
    private String defaultEmptyTips = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed before any layout is loaded, so subclasses never build a landscape
        // layout here.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This registration is paired with removeActivity in onDestroy. It happens before the
        // hooks run, so the activity is tracked even while its layout is still being set up.
        ScreenManager.getInstance().pushActivity(this);
        loadXml();
        setupTranslucentStatus(R.color.title_color);
        initData(savedInstanceState);
        initView();
        setViewData();
        // The container is only known after loadXml has set the content view. A swipe-to-finish
        // then behaves like the back logo: it hides the keyboard first, then goes back.
        if (getContainer() instanceof SildingFinishLayout) {
            ((SildingFinishLayout) getContainer()).setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
                @Override
                public void onSildingFinish() {
                    hideSoftInputView();
                    onBackPressed();
                }
            });
        }
        
        // 关闭默认的Activity时长统计，页面统计通过onPageStart/onPageEnd手动完成；
        // 30秒内同一应用的重新启动合并为一次会话
        MobclickAgent.openActivityDurationTrack(false);
        // 30 * 1000 = 30000 ms, the window inside which a relaunch counts as the same session.
        MobclickAgent.setSessionContinueMillis(30 * 1000);
    }

    /**
     * 加载布局接口
     */
    public abstract void loadXml();

    /** 初始化数据接口 */
    public abstract void initData(Bundle savedInstanceState);

    /** 初始化View接口 */
    public abstract void initView();

    /** 设置View的值接口 */
    public abstract void setViewData();

    /**
     * When containTitle is true, the call goes to this class's single-argument override, which
     * also paints the background. When it is false, the parent's version is used, so the
     * background is not painted, but the back logo is still wired to hide the keyboard and go
     * back.
     */
    public void setAbContentView(int viewID, boolean containTitle) {
        if (containTitle) {
            setAbContentView(viewID);
        } else {
            super.setAbContentView(viewID);
            getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideSoftInputView();
                    onBackPressed();
                }
            });
        }
    }

    public void setAbContentView(View view, boolean containTitle) {
        if (containTitle) {
            setAbContentView(view);
        } else {
            super.setAbContentView(view);
            getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideSoftInputView();
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void setAbContentView(int resID) {
        super.setAbContentView(resID);
        // Paints the first child of contentLayout, which is expected to be the view just set by
        // super.setAbContentView.
        contentLayout.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.bg_main_color));
        getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftInputView();
                onBackPressed();
            }
        });
    }

    @Override
    public void setAbContentView(View view) {
        super.setAbContentView(view);
        contentLayout.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.bg_main_color));
        getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftInputView();
                onBackPressed();
            }
        });
    }

    /**
     * 设置空布局
     * {@link FendatroBaseActivity#refreshEmptyView(NetErrorBean)}
     * @param absListView 带空布局的AbsListView
     * @param defalutTips 默认的空提示语
     * @param onClickListener View的点击事件
     */
    protected void setupEmptyView(AbsListView absListView, String defalutTips, View.OnClickListener onClickListener) {
        // absListView must already sit in a ViewGroup parent, because the empty view is added to
        // that parent. Each call creates and adds a fresh FendatroEmptyView, and the older one
        // stays in the parent.
        emptyAbsListView = absListView;
        defaultEmptyTips = defalutTips;
        emptyView = new FendatroEmptyView(this);
        // 将空View添加到AbsListView的父布局中
        ((ViewGroup) absListView.getParent()).addView(emptyView);
        emptyView.setOnClickListener(onClickListener);
    }

    /**
     * 设置空布局
     * {@link FendatroBaseActivity#refreshEmptyView(NetErrorBean)}
     * @param absListView 带空布局的AbsListView
     * @param defalutTipsRedId 默认的空提示语资源ID
     * @param onClickListener View的点击事件
     */
    protected void setupEmptyView(AbsListView absListView, int defalutTipsRedId, View.OnClickListener onClickListener) {
        // Resolves the string resource once here, so later refreshes reuse the stored text.
        setupEmptyView(absListView, getString(defalutTipsRedId), onClickListener);
    }

    /**
     * 获取空布局
     * @return 空布局
     */
    protected FendatroEmptyView getEmptyView() {
        return emptyView;
    }

    /**
     * 刷新空布局
     * @param errorBean 错误Bean
     */
    protected void refreshEmptyView(NetErrorBean errorBean) {
        // Does nothing until setupEmptyView has run and the list has an adapter. Callers should
        // invoke it after setting the adapter and again after each load.
        if (emptyAbsListView != null
                && emptyAbsListView.getAdapter() != null
                && emptyView != null) {
            // For a ListView with header or footer views, the adapter count includes those rows.
            // They are subtracted from "real" data. Example: 1 header, 0 footers, adapter count 1
            // gives 1 <= 1, so the list is treated as empty.
            int emptyViewAdapterCount = 0;
            if (emptyAbsListView instanceof ListView) {
                emptyViewAdapterCount = ((ListView) emptyAbsListView).getHeaderViewsCount()
                        + ((ListView) emptyAbsListView).getFooterViewsCount();
            }
            if (emptyAbsListView.getAdapter().getCount() <= emptyViewAdapterCount) {
                // null means no request has finished yet, so the default tip is shown. errCode 0
                // means success with no data. Any other code shows the server message plus a retry
                // prompt, and the click listener passed to setupEmptyView handles the retry.
                if (errorBean == null) {
                    // 初始化状态
                    emptyView.setTips(defaultEmptyTips);
                } else if (errorBean.getErrCode() == 0) {
                    // 请求成功-空数据
                    emptyView.setTips(AbStrUtil.isEmpty(errorBean.getErrMessge()) ? defaultEmptyTips
                            : errorBean.getErrMessge());
                } else {
                    // 请求未成功
                    emptyView.setTips(errorBean.getErrMessge() + "\n点击重试");
                }
                emptyView.setVisibility(View.VISIBLE);
                // Once registered, AbsListView itself switches between the list and emptyView when
                // the adapter changes. Clearing it in the else branch stops that switching.
                emptyAbsListView.setEmptyView(emptyView);
            } else {
                emptyView.setVisibility(View.GONE);
                emptyAbsListView.setEmptyView(null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 应用从后台切回前台时，刷新token，已登录则重新启动订单接收
        if (FendatroBaseApp.isAppOnBackground()) {
            L.d("App from background");
            renewToken();
            if (FendatroBaseApp.isLogin()) {
                L.d("testttt", "onResume() - startOrderReceiverScreen");
                BaseOrderManager.getInstance().startOrderReceiverScreen();
            }
            FendatroBaseApp.setAppOnBackground(false);
        }

        // 统计分析页面
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getPackageName());
    }

    // 应用由前台切到后台时记录后台状态
    @Override
    protected void onStop() {
        super.onStop();
        // Checks the whole app rather than this activity, so moving between the app's own screens
        // does not mark it as backgrounded.
        if (!FendatroBaseApp.isAppOnForeground()) {
            L.d("App to background");
            FendatroBaseApp.setAppOnBackground(true);
        }
    }

    // 释放异步任务
    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before the window goes away. Requests posted with this
        // activity as context, such as renewToken's, are cancelled so their callbacks do not reach
        // a destroyed screen.
        hideLoadDialog();
        HttpManager.cancelRequests(this);
        ScreenManager.getInstance().removeActivity(this);
        // 隐藏键盘
        hideSoftInputView();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled. Because onTouchEvent only receives touches that no child
        // view consumed, tapping empty space dismisses the keyboard.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            /** 隐藏输入法 **/
            // 如果获取焦点控件不为空
            if (FendatroBaseActivity.this.getCurrentFocus() != null) {
                // 如果焦点控件token不为空
                if (FendatroBaseActivity.this.getCurrentFocus().getWindowToken() != null) {
                    // 获取InputMethodManager，隐藏软键盘
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(FendatroBaseActivity.this.getCurrentFocus()
                            .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            break;

        default:
            break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * TitleBar INIT
     */
    public void initTitle(int title) {
        initTitle(title, true);
    }

    public void initTitle(int title, boolean backBtnVisbile) {
        // A resId of 0 means no back drawable is set, which is how backBtnVisbile = false hides
        // the back button.
        initTitle1(R.color.title_color, backBtnVisbile ? R.drawable.btn_back_white : 0, title);
    }

    public void initTitle(String title) {
        initTitle(title, true);
    }

    public void initTitle(String title, boolean backBtnVisbile) {
        initTitle1(R.color.title_color, backBtnVisbile ? R.drawable.btn_back_white : 0, title);
    }

    /**
     * 设置后退栏的可见性
     */
    public void setBackBtnVisible(boolean visible) {
        if (visible) {
            getAbTitleBar().getLogoView().setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the logo's space in the title bar layout.
            getAbTitleBar().getLogoView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initTitle1(int bgRes, int resId, int title) {
        // All four initTitle1 and initTitle2 overrides apply the same height, colours and sizes
        // before calling super. A style change has to be repeated in each of them.
        setTitleHeight(50);

        // 设置标题
        getAbTitleBar().getTitleTextButton().setTextColor(getResources().getColor(R.color.text_title));
        getAbTitleBar().setTitleTextSize(18);

        // 设置子标题
        getAbTitleBar().getTitleSmallTextButton().setTextColor(getResources().getColor(R.color.text_small_title));
        getAbTitleBar().getTitleSmallTextButton().setTextSize(12);

        super.initTitle1(bgRes, resId, title);
    }

    @Override
    public void initTitle1(int bgRes, int resId, String title) {
        setTitleHeight(50);

        // 设置标题
        getAbTitleBar().getTitleTextButton().setTextColor(getResources().getColor(R.color.text_title));
        getAbTitleBar().setTitleTextSize(18);

        // 设置子标题
        getAbTitleBar().getTitleSmallTextButton().setTextColor(getResources().getColor(R.color.text_small_title));
        getAbTitleBar().getTitleSmallTextButton().setTextSize(12);

        super.initTitle1(bgRes, resId, title);
    }

    @Override
    public void initTitle2(int textColorResId, int bgResId, int title) {
        setTitleHeight(50);

        // 设置标题
        getAbTitleBar().getTitleTextButton().setTextColor(getResources().getColor(R.color.text_title));
        getAbTitleBar().setTitleTextSize(18);

        // 设置子标题
        getAbTitleBar().getTitleSmallTextButton().setTextColor(getResources().getColor(R.color.text_small_title));
        getAbTitleBar().getTitleSmallTextButton().setTextSize(12);

        super.initTitle2(textColorResId, bgResId, title);
    }

    @Override
    public void initTitle2(int textColorResId, int bgResId, String title) {
        setTitleHeight(50);

        // 设置标题
        getAbTitleBar().getTitleTextButton().setTextColor(getResources().getColor(R.color.text_title));
        getAbTitleBar().setTitleTextSize(18);

        // 设置子标题
        getAbTitleBar().getTitleSmallTextButton().setTextColor(getResources().getColor(R.color.text_small_title));
        getAbTitleBar().getTitleSmallTextButton().setTextSize(12);

        super.initTitle2(textColorResId, bgResId, title);
    }

    // --------------------------------------------- 初始化完成

    /**
     * 展示吐司
     */
    protected void showToast(int resId) {
        T.show(FendatroBaseApp.getInstance(), getString(resId));
    }

    /**
     * 展示吐司
     */
    protected void showToast(String str) {
        T.show(FendatroBaseApp.getInstance(), str);
    }

    /**
     * 展示加载提示框
     */
    public void showLoadDialog() {
        showLoadDialog(false);
    }

    public void showLoadDialog(boolean keep) {
        // With keep set and a dialog already showing, the existing dialog is left as it is.
        // Otherwise any showing dialog is dismissed and a new one is created, so repeated calls
        // never stack dialogs.
        if (fendatroLoadDialog != null && fendatroLoadDialog.isShowing())
            if (keep)
                return;
            else {
                fendatroLoadDialog.dismiss();
                fendatroLoadDialog = null;
            }
        fendatroLoadDialog = new FendatroLoadDialog(this);
        fendatroLoadDialog.show();
    }

    /**
     * 隐藏加载提示框
     */
    public void hideLoadDialog() {
        // Only a dialog that is showing is released. A dialog that was dismissed some other way
        // stays referenced until the next showLoadDialog replaces it.
        if (fendatroLoadDialog != null && fendatroLoadDialog.isShowing()) {
            fendatroLoadDialog.dismiss();
            fendatroLoadDialog = null;
        }
    }

    /**
     * One dialog instance is reused across calls to showCustomDialog, so only one confirm dialog
     * from this method is open at a time.
     */
    FendatroCustomDialog customDialog = null;

    public void showCustomDialog(final String title, final String content,
            final DialogInterface.OnClickListener onPositiveButtonClickListener,
            final DialogInterface.OnClickListener onNegativeButtonClickListener) {
        if (customDialog == null)
            customDialog = new FendatroCustomDialog(this);

        // A dialog that is already open is dismissed and then reconfigured. Its title, message and
        // both listeners are replaced by the latest call.
        if (customDialog != null && customDialog.isShowing())
            customDialog.dismiss();

        customDialog.setTitleText(title).setMessageText(content);
        customDialog.setPositiveButton("确定", onPositiveButtonClickListener);
        customDialog.setNegativeButton("取消", onNegativeButtonClickListener);

        customDialog.show();
    }

    /**
     * 更新token
     */
    protected void renewToken() {
        renewToken(false);
    }

    protected void renewToken(boolean isNeedStrong) {
        // Renews only for a valid account, and either when forced or when the stored last-renew
        // date differs from today's "yyyy-MM-dd" string. For example, if the stored string is
        // yesterday's, the strings differ and one request is sent. After a successful renewal the
        // strings match, so it is not sent again that day.
        if (FendatroBaseApp.isAccountValiable(FendatroBaseApp.getUserLoginBean()))
            if (isNeedStrong
                    || !TimeUtil.getDateStringWithFormate("yyyy-MM-dd")
                            .equals(new FendatroBaseSharedPreference(FendatroBaseApp.getInstance()).getLastRenewTokenDate())) {
                /** 刷新token */
                HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_RE_NEW_TOKEN),
                        FendatroBaseParams.getRenewTokenParams(),
                        new FendatroHttpResponseHandler(this) {

                            /**
                             * token更新，就更新到SharedPreference中
                             */
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                super.onSuccess(statusCode, headers, responseBody);
                                // Parses the body into a BaseBean wrapping UserLoginBean.
                                BaseBean<UserLoginBean> baseBean = FendatroParse.getParseBean(responseBody,
                                        UserLoginBean.class);
                                // A null parse shows an error toast. A parsed but unsuccessful
                                // response is silently ignored. In both cases the date is not
                                // saved, so the next background-to-foreground return tries again.
                                if (baseBean == null) {
                                    FendatroBaseApp.showToast("数据异常，请重试");
                                } else if (baseBean.isSuccess()) {
                                    // The refreshed login bean replaces the stored one. The date
                                    // is recorded only here, so the daily limit counts only
                                    // successful renewals.
                                    FendatroBaseApp.setUserLoginBean(baseBean.getResult());
                                    new FendatroBaseSharedPreference(FendatroBaseApp.getInstance())
                                            .setLastRenewTokenDate(TimeUtil
                                                    .getDateStringWithFormate("yyyy-MM-dd"));
                                }
                            }
                        });
            }
    }

    // ----------------------------------- 权限处理

    /**
     * 检查权限
     * @param perm 权限名
     * @param permDesc 权限描述，用于提示框
     * @return 是否拥有该权限
     */
    public boolean checkPermission(String perm, String permDesc) {
        // The result is returned straight away, and the dialog only tells the user where to enable
        // the permission. The caller has to check again after the user returns.
        boolean result = AbAppUtil.hasPermission(this, perm);
        if (!result) {
            showPermDialog(permDesc);
        }

        return result;
    }

    /**
     * 设置打开权限dialog
     * @param permName 权限描述
     */
    private void showPermDialog(final String permName) {
        // Builds a separate dialog instead of reusing customDialog, so an open confirm dialog is
        // not overwritten by the permission prompt.
        new FendatroCustomDialog(this).setTitleText("温馨提示")
                .setMessageText(String.format("使用此功能，需要打开%s权限", permName))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 打开权限设置
                        AbAppUtil.showInstalledAppDetails(FendatroBaseActivity.this);
                    }

                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel
                    }
                }).show();
    }

    // ---------------------------------------- 拍照相关内容
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates. Subclasses that request pictures override this and switch on the
        // REQUEST_CODE constants above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
