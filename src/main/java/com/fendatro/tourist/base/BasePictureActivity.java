/*
 * Same not-logged-in prompt as the plain activity base, for activities built on
 * FendatroBasePictureActivity. Confirming through the listener starts LoginHomeActivity.
 */
package com.fendatro.tourist.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.fendatro.base.FendatroBasePictureActivity;
import com.fendatro.tourist.activity.login.LoginHomeActivity;

public abstract class BasePictureActivity extends FendatroBasePictureActivity {

    public void showDialogToLogin() {
        showAlertDialog2("提示", "您还未登录，请先登录！", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The outer class's this is the Context here, because the anonymous listener's own
                // this is not one.
                Intent intent = new Intent(BasePictureActivity.this, LoginHomeActivity.class);
                startActivity(intent);
            }
        });
    }
}
