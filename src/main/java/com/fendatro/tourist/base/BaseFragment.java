/*
 * Fragment counterpart of the activity base: showDialogToLogin hands showAlertDialog2 a
 * not-logged-in prompt whose click listener opens LoginHomeActivity.
 */
package com.fendatro.tourist.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.fendatro.base.FendatroBaseFragment;
import com.fendatro.tourist.activity.login.LoginHomeActivity;

public abstract class BaseFragment extends FendatroBaseFragment {

    public void showDialogToLogin() {
        showAlertDialog2("提示", "您还未登录，请先登录！", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getActivity() supplies the Context and returns null once the fragment is
                // detached, so the click must arrive while the fragment is still attached.
                Intent intent = new Intent(getActivity(), LoginHomeActivity.class);
                startActivity(intent);
            }
        });
    }
}
