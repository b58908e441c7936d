/*
 * Screen shown before contacting a guide: it highlights part of a tip text, lets the user open the
 * guide's calendar, and sends the user to identification. OnClickGo starts
 * FendatroIdentificationActivity for a result, reusing this activity's own intent.
 * onActivityResult sends that same intent on to ContactGuideActivity only when the returned
 * success flag is true, and then closes this screen.
 */
package com.fendatro.tourist.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.setting.FendatroIdentificationActivity;
import com.fendatro.tourist.R;
import com.fendatro.tourist.base.BaseActivity;

public class PreContactGuideActivity extends BaseActivity {
    /**
     * Request code that links the identification result in onActivityResult to the launch in
     * OnClickGo.
     */
    private static final int REQUEST_CODE_FENDATRO_IDENTITY = 0x0b;

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_pre_contactguide);
    }

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public void initView() {
    }

    @Override
    public void setViewData() {
        // 设定一些控件的显示
        TextView tvPreAppointTips = (TextView) ViewFinder.findViewById(this, R.id.tv_pre_contactguide_tips);
        SpannableStringBuilder style = new SpannableStringBuilder(
                getResources().getText(R.string.pre_contactguide_tips_01_2));
        // Colors the characters at offsets 48 to 50 (the end is exclusive), so the text resource
        // must be at least 51 characters long or setSpan throws.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 48, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_big_size));
        // Covers the same three characters as the color span and also enlarges them.
        style.setSpan(sizeSpan, 48, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPreAppointTips.setText(style);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FENDATRO_IDENTITY && null != data) {
                // This key must match the one the identification screen writes; if the extra is
                // absent, the default false means nothing happens.
                boolean isSucc = data.getBooleanExtra(
                        "FendatroIdentificationActivity.INTENT_KEY_IS_SUCCESS", false);
                if (isSucc) {
                    // Reusing the launching intent carries its extras, such as user_id, over to
                    // the contact screen.
                    Intent intent = getIntent();
                    // 威客认证成功，显示联系方式界面
                    intent.setClass(PreContactGuideActivity.this,
                            ContactGuideActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /*
     * 返回.
     */
    public void OnClickBack(View view) {
        finish();
    }

    /*
     * 查看日历.
     */
    public void OnClickViewCalendar(View view) {
        // The guide id is read from the plain "user_id" extra, not from a constant key.
        String guideId = getIntent().getStringExtra("user_id");
        Intent intent = new Intent(PreContactGuideActivity.this, ViewCalendarActivity.class);
        intent.putExtra(ViewCalendarActivity.INTENT_KEY_GUIDE_ID, guideId);
        startActivity(intent);
    }

    /*
     * 去认证.
     */
    public void OnClickGo(View view) {
        // 直接跳转到威客号码申请界面
        Intent intent = getIntent();
        intent.setClass(PreContactGuideActivity.this, FendatroIdentificationActivity.class);
        // setClass changes this activity's own intent object, so its extras go to identification,
        // and the same object is retargeted again in onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_FENDATRO_IDENTITY);
    }
}
