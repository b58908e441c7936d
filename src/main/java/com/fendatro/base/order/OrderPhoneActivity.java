/*
 * Shows an order's contact details and lets the user dial the two phone numbers. initData copies
 * the Intent extras into fields, and initView binds the widgets. setViewData then either fills and
 * shows the info panel or hides it and swaps the note image, and registers this activity as the
 * click listener on every row. Because setViewData reads fields set by both initData and initView,
 * it must run after them. onClick maps a tapped row or its text view to finish or to callPhone.
 */
package com.fendatro.base.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.lib.R;

public class OrderPhoneActivity extends FendatroBaseActivity implements View.OnClickListener {
    
    /**
     * Keys for the launching Intent's extras. The IS_SHOWN key is read as a boolean and the other
     * five as strings.
     */
    public static final String INTENT_KEY_IS_SHOWN = "OrderPhoneActivity.INTENT_KEY_IS_SHOWN";
    public static final String INTENT_KEY_INNER_PHONE = "OrderPhoneActivity.INTENT_KEY_INNER_PHONE";
    public static final String INTENT_KEY_OUTTER_PHONE = "OrderPhoneActivity.INTENT_KEY_OUTTER_PHONE";
    public static final String INTENT_KEY_QQ = "OrderPhoneActivity.INTENT_KEY_QQ";
    public static final String INTENT_KEY_WECHAT = "OrderPhoneActivity.INTENT_KEY_WECHAT";
    public static final String INTENT_KEY_EMAIL = "OrderPhoneActivity.INTENT_KEY_EMAIL";
    
    /**
     * Defaults to false, so an Intent without the IS_SHOWN extra hides the contact panel.
     */
    private boolean isShown =false;
    
    private RelativeLayout backView;
    private LinearLayout mainLayout;
    private LinearLayout infoLayout;
    private ImageView noteImageView;
    
    private LinearLayout innerPhoneLayout;
    private TextView innerPhoneTextView;
    private LinearLayout outterPhoneLayout;
    private TextView outterPhoneTextView;
    private LinearLayout qqLayout;
    private TextView qqTextView;
    private LinearLayout weChatLayout;
    private TextView weChatTextView;
    private LinearLayout emailLayout;
    private TextView emailTextView;
    
    /**
     * Raw Intent values, null when an extra is absent. The phone numbers are kept without the "00"
     * prefix, which is added both when displayed and when dialled.
     */
    private String innerPhone;
    private String outterPhone;
    private String qqString;
    private String wechatString;
    private String emailString;
    
    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_order_phone, false);
        setTitleVisible(false);
    }

    @Override
    public void initData(Bundle paramBundle) {
        // Without an Intent every string field stays null and isShown stays false, which selects
        // the hidden-panel branch in setViewData.
        if(getIntent() != null) {
            isShown = getIntent().getBooleanExtra(INTENT_KEY_IS_SHOWN, false);
            innerPhone = getIntent().getStringExtra(INTENT_KEY_INNER_PHONE);
            outterPhone = getIntent().getStringExtra(INTENT_KEY_OUTTER_PHONE);
            qqString = getIntent().getStringExtra(INTENT_KEY_QQ);
            wechatString = getIntent().getStringExtra(INTENT_KEY_WECHAT);
            emailString = getIntent().getStringExtra(INTENT_KEY_EMAIL);
        }
    }

    @Override
    public void initView() {
        backView = (RelativeLayout)findViewById(R.id.back_layout);
        mainLayout = (LinearLayout)findViewById(R.id.order_phone_activity_layout);
        infoLayout = (LinearLayout)findViewById(R.id.order_phone_activity_info_layout);
        noteImageView = (ImageView)findViewById(R.id.order_phone_activity_im);
        innerPhoneLayout = (LinearLayout)findViewById(R.id.order_phone_activity_inner_phone_layout);
        innerPhoneTextView = (TextView)findViewById(R.id.order_phone_activity_inner_phone_tv);
        outterPhoneLayout = (LinearLayout)findViewById(R.id.order_phone_activity_outter_phone_layout);
        outterPhoneTextView = (TextView)findViewById(R.id.order_phone_activity_outter_phone_tv);
        qqLayout = (LinearLayout)findViewById(R.id.order_phone_activity_qq_layout);
        qqTextView = (TextView)findViewById(R.id.order_phone_activity_qq_tv);
        weChatLayout = (LinearLayout)findViewById(R.id.order_phone_activity_wechat_layout);
        weChatTextView = (TextView)findViewById(R.id.order_phone_activity_wechat_tv);
        emailLayout = (LinearLayout)findViewById(R.id.order_phone_activity_email_layout);
        emailTextView = (TextView)findViewById(R.id.order_phone_activity_email_tv);
    }

    @SuppressLint("NewApi")
    @Override
    public void setViewData() {
        if(isShown) {
            // The note image depends only on whether the package name contains "guide". Any other
            // package gets the tourist image.
            if(getPackageName().contains("guide")){
                // 如果是地陪
                noteImageView.setImageResource(R.drawable.order_guest_contact);
            }else{
                // 如果是其他app
                noteImageView.setImageResource(R.drawable.order_tourist_contact);
            }
            infoLayout.setVisibility(View.VISIBLE);
            // The same "00" prefix is added here and in callPhone, so the shown number matches the
            // dialled one: a stored "861234" is shown as "00861234" and dialled as "tel:00861234".
            innerPhoneTextView.setText("00" + AbStrUtil.stringNotNull(innerPhone));
            outterPhoneTextView.setText("00" + AbStrUtil.stringNotNull(outterPhone));
            qqTextView.setText(AbStrUtil.stringNotNull(qqString));
            weChatTextView.setText(AbStrUtil.stringNotNull(wechatString));
            emailTextView.setText(AbStrUtil.stringNotNull(emailString));
        } else {
            // In the hidden case only the image and panel visibility change. The click listeners
            // below are still attached to the rows inside the hidden panel.
            noteImageView.setImageResource(R.drawable.order_tourist_contact_none);
            infoLayout.setVisibility(View.GONE);
        }
        backView.setOnClickListener(this);
        innerPhoneLayout.setOnClickListener(this);
        outterPhoneLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        weChatLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        // setTextIsSelectable needs API 11 (HONEYCOMB), which is why the method carries the NewApi
        // suppression. On older devices only the row layouts receive clicks.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Registering the text views as well lets a tap on the text trigger the same action,
            // because onClick matches both the row id and the text id for each entry.
            innerPhoneTextView.setOnClickListener(this);
            outterPhoneTextView.setOnClickListener(this);
            qqTextView.setOnClickListener(this);
            weChatTextView.setOnClickListener(this);
            emailTextView.setOnClickListener(this);
            innerPhoneTextView.setTextIsSelectable(true);
            outterPhoneTextView.setTextIsSelectable(true);
            qqTextView.setTextIsSelectable(true);
            weChatTextView.setTextIsSelectable(true);
            emailTextView.setTextIsSelectable(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. For each phone entry, the row layout and its text view are
        // matched together.
        int viewId = v.getId();
        if(viewId==R.id.back_layout){
            finish();
        }else if(viewId==R.id.order_phone_activity_inner_phone_layout
                || viewId==R.id.order_phone_activity_inner_phone_tv){
            // 拨打国内联系电话
            callPhone(innerPhone);
        }else if(viewId==R.id.order_phone_activity_outter_phone_layout
                || viewId==R.id.order_phone_activity_outter_phone_tv){
            // 拨打境外联系电话
            callPhone(outterPhone);
        }else if(viewId==R.id.order_phone_activity_qq_layout
                || viewId==R.id.order_phone_activity_qq_tv){
        }else if(viewId==R.id.order_phone_activity_wechat_layout
                || viewId==R.id.order_phone_activity_wechat_tv){
        }else if(viewId==R.id.order_phone_activity_email_layout){
        }else if(viewId==R.id.order_phone_activity_email_tv){
        }
    }
    
    /**
     * Dials only when AbStrUtil.isEmpty reports the number non-empty. ACTION_CALL starts the call
     * without a dialer step and needs the CALL_PHONE permission, otherwise startActivity throws
     * SecurityException.
     */
    private void callPhone(String phone){
        if(!AbStrUtil.isEmpty(phone)){
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"00"+phone));
            startActivity(intent);
        }
    }
    
}
