/*
 * Base screen for the pre-booking page: it inflates the layout, binds the head image, name and
 * disclaimer views, and turns the disclaimer line into an underlined white link. Tapping that
 * link, or calling OnClickDeclare directly, opens FendatroWebActivity with a fixed title and page
 * address. OnClickBack hands off to the normal back handling. initData is empty and the view
 * fields are protected, so subclasses can fill in the head and name.
 */
package com.fendatro.base.booking;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.dalnotra.view.imageview.CircleImageView;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.common.FendatroWebActivity;
import com.fendatro.lib.R;

public class BasePreBookingActivity extends FendatroBaseActivity {
    protected CircleImageView iv_head;
    protected TextView tv_name;
    protected TextView tv_disclaimer;

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_pre_booking);
    }

    @Override
    public void initView() {
        iv_head = (CircleImageView) findView(R.id.iv_pre_booking_head);
        tv_name = (TextView) findView(R.id.tv_pre_booking_name);
        tv_disclaimer = (TextView) findView(R.id.tv_pre_booking_disclaimer);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void setViewData() {
        int start = 0;
        // The span end comes from the text the TextView already shows, before setText replaces it.
        // That length must not exceed the resource string's length, or setSpan throws
        // IndexOutOfBoundsException. tv_disclaimer must also be bound by initView before this
        // runs.
        int end = tv_disclaimer.getText().length();
        SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.pre_booking_tips_disclaimer));
        // The click handler drops focus from the disclaimer view and then goes through
        // OnClickDeclare, so the span and any other caller open the same page.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                tv_disclaimer.clearFocus();
                OnClickDeclare(widget);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // White text color is read from resources; together with the underline it marks the whole
        // span range as a link.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan, and
        // the link would only look clickable.
        tv_disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
        tv_disclaimer.setText(style);
    }

    public void OnClickBack(View view) {
        onBackPressed();
    }

    public void OnClickDeclare(View view) {
        // Explicit intent to the in-app web screen; the title and address below are the only
        // extras passed.
        Intent openDeclare = new Intent(BasePreBookingActivity.this, FendatroWebActivity.class);
        // The extra keys are these literal strings, so they must match what FendatroWebActivity
        // reads.
        openDeclare.putExtra("FendatroWebActivity.INTENT_KEY_WEB_TITLE", "免责申明");
        openDeclare.putExtra("FendatroWebActivity.INTENT_KEY_WEB_URL", "https://www.tourapp.example/mobile/policy/disclaimer.php");
        startActivity(openDeclare);
    }
}
