/*
 * Lets the signed-in user view and edit contact details: the login phone is shown read-only, while
 * the backup phone, QQ, WeChat and email can be edited. On construction initView inflates the
 * layout and finds the widgets, and initData fills them from FendatroBaseApp.getUserInfoBean().
 * The host then calls validate() or postUserContact(), which copy the trimmed inputs into the
 * string fields that the getters return, and then either post them or report success without a
 * request when nothing differs from the stored user info. Tapping the backup country code asks the
 * PhoneCodeSetListener to pick one, and the host hands the result back through setPhoneCode.
 */
package com.fendatro.base.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.T;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.lib.R;

/**
 * 上传联系方式的界面
 *
 */
public class UploadRealContactView extends LinearLayout implements View.OnClickListener {

    /**
     * Backup phone country code, kept without a leading plus; initData and setPhoneCode add one
     * when displaying it.
     */
    private String                forPhoneCode          = "86";

    /**
     * These four strings are refreshed only by validate(), so the getters return the values from
     * the last validation, or empty strings before any.
     */
    private String                forPhoneNum           = "";                                        // 备用电话

    private String                qqNum                 = "";                                        // qq

    private String                wechatNum             = "";                                        // 微信

    private String                email                 = "";                                        // 电子邮箱

    private TextView              titleTextView;

    private boolean               isTitleVisible        = true;

    private TextView              phoneCodeTextView;

    private EditText              phoneNumEditText;

    private TextView              forPhoneCodeTextView;

    private EditText              forPhoneNumEditText;

    private EditText              qqNumEditText;

    private EditText              wechatEditText;

    private EditText              emailEditText;

    /**
     * Receives the request to choose a backup country code; while it is null, taps on the code
     * view do nothing.
     */
    private PhoneCodeSetListener listener;

    private Context               context;

    public UploadRealContactView(Context context) {
        super(context);
        initView(context);
    }

    public UploadRealContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("NewApi")
    public UploadRealContactView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 设置title隐藏可见
     * 
     * @param isVisible
     */
    public void setTitleVisible(boolean isVisible) {
        isTitleVisible = isVisible;
        if (isTitleVisible) {
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置监听器
     * 
     * @param listener
     */
    public void setPhoneCodeSetListener(PhoneCodeSetListener listener) {
        this.listener = listener;
    }

    /**
     * 设置备用电话区号
     * 
     * @param prePhoneCode
     */
    public void setPhoneCode(String prePhoneCode) {
        // A null or empty code is ignored and the previous one stays. Every plus sign is stripped
        // before storing and one is added back for display, so both "+852" and "852" give
        // forPhoneCode "852" and the text "+852".
        if (!AbStrUtil.isEmpty(prePhoneCode)) {
            this.forPhoneCode = prePhoneCode.replace("+", "");
            this.forPhoneCodeTextView.setText("+" + forPhoneCode);
        }
    }

    /**
     * 获取备用电话
     * 
     * @return
     */
    public String getOtherPhone() {
        return this.forPhoneNum;
    }

    /**
     * 获取qq
     * 
     * @return
     */
    public String getQQ() {
        return this.qqNum;
    }

    /**
     * 获取微信
     * 
     * @return
     */
    public String getWechat() {
        return this.wechatNum;
    }

    /**
     * 获取电子邮箱
     * 
     * @return
     */
    public String getEmail() {
        return this.email;
    }

    /**
     * 数据验证
     * 
     * @return
     */
    public boolean validate() {
        boolean result = true;

        // Inputs are trimmed and stored before any check, so the getters reflect them even when
        // validation fails.
        this.forPhoneNum = forPhoneNumEditText.getText().toString().trim();
        this.qqNum = qqNumEditText.getText().toString().trim();
        this.wechatNum = wechatEditText.getText().toString().trim();
        this.email = emailEditText.getText().toString().trim();

        // 检查邮箱
        if (!AbStrUtil.isEmpty(email)) {
            if (!AbStrUtil.isEmail(email)) {
                result = false;
                T.show(getContext(), "电子邮箱格式错误");
            }
        }
        return result;
    }

    /**
     * 上传数据到服务器
     * 
     * @param reHandler
     */
    public void postUserContact(FendatroHttpResponseHandler reHandler) {

        // Without cached user info nothing is validated or sent; only a toast is shown and the
        // handler is never called.
        if (null != FendatroBaseApp.getUserInfoBean()) {
            // Besides checking, validate() refreshes the four fields that are compared and sent
            // below.
            if (validate()) {

                // All four trimmed inputs must equal the stored values exactly; a null stored
                // value never equals a string, so it counts as a change and leads to the post.
                if (forPhoneNum.equals(FendatroBaseApp.getUserInfoBean()
                                                   .getUser_bkphone())
                    && qqNum.equals(FendatroBaseApp.getUserInfoBean()
                                                 .getUser_qq())
                    && wechatNum.equals(FendatroBaseApp.getUserInfoBean()
                                                    .getUser_wechat())
                    && email.equals(FendatroBaseApp.getUserInfoBean()
                                                .getUser_email())) {

                    // 当本地数据没有改变数据的时候，直接完成任务
                    reHandler.onStart();
                    // Stands in for a server reply, so the caller's handler runs its start,
                    // success and finish callbacks as if the update had been accepted.
                    String success = "{\"code\":1000,\"result\":\"修改成功\"}";
                    reHandler.onSuccess(200, null, success.getBytes());
                    reHandler.onFinish();

                } else {
                    // Sends backup phone, email, QQ and WeChat to the update-user-info URL; the
                    // caller's handler receives the server's reply directly.
                    HttpManager.post(this.context,
                                     FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_UPDATE_USER_INFO),
                                     FendatroBaseParams.userUpdateUserInfoParams(forPhoneNum,
                                                                              email,
                                                                              qqNum,
                                                                              wechatNum),
                                     reHandler);
                }
            } else {
                // Reached only when the email is malformed; validate() has already shown its toast
                // and the handler is not called.
                L.e("Should call this method after validate() is true.");
            }
        } else {
            FendatroBaseApp.showToast("读取信息失败");
        }

    }

    @Override
    public void onClick(View v) {
        // Only the backup country code view registers this listener, and only in initData when
        // user info exists.
        if (v.getId() == R.id.real_user_contact_view_backup_phone_country_code) {
            if (null != listener) {
                listener.startSetPhoneCode();
            }
        }
    }

    /**
     * 设置区号监听器
     *
     */
    public interface PhoneCodeSetListener {

        /**
         * 开始设置区号
         */
        public void startSetPhoneCode();
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout's children to it, so the
        // findViewById calls below can find them.
        View.inflate(context, R.layout.view_real_user_contact, this);

        titleTextView = (TextView) findViewById(R.id.real_user_contact_view_title_tv);
        phoneCodeTextView = (TextView) findViewById(R.id.real_user_contact_view_phone_country_code);
        phoneNumEditText = (EditText) findViewById(R.id.real_user_contact_view_phone_num_et);
        forPhoneCodeTextView = (TextView) findViewById(R.id.real_user_contact_view_backup_phone_country_code);
        forPhoneNumEditText = (EditText) findViewById(R.id.real_user_contact_view_backup_phone_num_et);
        qqNumEditText = (EditText) findViewById(R.id.real_user_contact_view_qq_num_et);
        wechatEditText = (EditText) findViewById(R.id.real_user_contact_view_wechat_et);
        emailEditText = (EditText) findViewById(R.id.real_user_contact_view_email_et);

        // Must run after the lookups above, because it writes into the widgets they found.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With no cached user info, every field stays empty and the country-code click listener is
        // never set.
        if (null != FendatroBaseApp.getUserInfoBean()) {

            phoneNumEditText.setEnabled(false);
            // Shows the default backup code, "+86", until setPhoneCode replaces it.
            this.forPhoneCodeTextView.setText("+" + forPhoneCode);

            UserInfoBean userInfo = FendatroBaseApp.getUserInfoBean();
            if (userInfo != null) {
                String phoneCode = "";
                String phoneNumber = "";
                // When the saved login number is part of the stored user phone, the saved header
                // becomes the code and the login number the number: a stored phone "8612345",
                // login number "12345" and header "86" show "+86" and "12345". With no header, or
                // no match, the stored phone is shown whole with an empty code.
                String loginPhoneNumber = new FendatroBaseSharedPreference(getContext()).getLoginPhoneNum();
                if (!AbStrUtil.isEmpty(loginPhoneNumber)
                    && !AbStrUtil.isEmpty(FendatroBaseApp.getUserInfoBean()
                                                      .getUser_phone()) && FendatroBaseApp.getUserInfoBean()
                                                                                       .getUser_phone()
                                                                                       .contains(loginPhoneNumber)) {
                    phoneCode = new FendatroBaseSharedPreference(getContext()).getLoginPhoneHeader();
                    if (AbStrUtil.isEmpty(phoneCode)) {
                        phoneCode = "";
                        phoneNumber = FendatroBaseApp.getUserInfoBean()
                                                  .getUser_phone();
                    } else {
                        phoneCode = "+" + phoneCode;
                        phoneNumber = loginPhoneNumber;

                    }
                } else {
                    phoneCode = "";
                    phoneNumber = FendatroBaseApp.getUserInfoBean()
                                              .getUser_phone();
                }
                phoneCodeTextView.setText(phoneCode);
                phoneNumEditText.setText(phoneNumber);

                // Editable fields start from the stored values, which are also the baseline
                // postUserContact compares against.
                forPhoneNumEditText.setText(FendatroBaseApp.getUserInfoBean()
                                                        .getUser_bkphone());
                qqNumEditText.setText(FendatroBaseApp.getUserInfoBean()
                                                  .getUser_qq());
                wechatEditText.setText(FendatroBaseApp.getUserInfoBean()
                                                   .getUser_wechat());
                emailEditText.setText(FendatroBaseApp.getUserInfoBean()
                                                  .getUser_email());
            }

            forPhoneCodeTextView.setOnClickListener(this);
            setTitleVisible(true);

        } else {
            FendatroBaseApp.showToast("读取信息失败");
        }
    }

}
