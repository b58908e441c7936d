/*
 * Two-tab list of the signed-in user's comments: the first tab lists comments the user wrote, the
 * second lists comments written about the user. Both tabs get the current login id and have
 * replying switched off through their arguments.
 */
package com.fendatro.tourist.activity.main.comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fendatro.base.bean.CommentListItemBean;
import com.fendatro.base.comment.CommentOfTouristFragment;
import com.fendatro.base.comment.CommentToTouristFragment;
import com.fendatro.base.comment.FendatroCommentListTwoRowActivity;
import com.fendatro.tourist.app.FendatroApp;

public class CommentListTwoRowActivity extends FendatroCommentListTwoRowActivity {

    @Override
    public String requestActivityTitle() {
        return "我的评论";
    }

    @Override
    public String[] requestPageTitle() {
        return new String[]{"我评论的", "评论我的"};
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        // Positions must follow the requestPageTitle order; any position other than 0 or 1 returns
        // null.
        if (position == 0) {
            f = new CommentOfTouristFragment();
            Bundle bundle = new Bundle();
            bundle.putString("user_id", FendatroApp.getUserLoginId());
            bundle.putBoolean("coment_can_reply", false);
            f.setArguments(bundle);
        } else if (position == 1) {
            f = new CommentToTouristFragment();
            Bundle bundle = new Bundle();
            bundle.putString("user_id", FendatroApp.getUserLoginId());
            bundle.putBoolean("coment_can_reply", false);
            f.setArguments(bundle);
        }
        return f;
    }

    @Override
    public void turnToReplyUserActivity(CommentListItemBean item) {

    }
}
