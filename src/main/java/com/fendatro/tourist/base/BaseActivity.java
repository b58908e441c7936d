/*
 * Base for the app's activities. It adds showDialogToLogin, which passes a title, a not-logged-in
 * message and a click listener to the inherited showAlertDialog2. The listener starts
 * LoginHomeActivity.
 */
package com.fendatro.tourist.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.tourist.activity.login.LoginHomeActivity;

public abstract class BaseActivity extends FendatroBaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showDialogToLogin() {
        showAlertDialog2("提示", "您还未登录，请先登录！", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // BaseActivity.this is needed because a plain this here is the anonymous listener,
                // which is not a Context.
                Intent intent = new Intent(BaseActivity.this, LoginHomeActivity.class);
                startActivity(intent);
            }
        });
    }
}
