/*
 * Hosts one comment-list fragment whose class name comes from the intent's fragment_class extra,
 * under a title taken from activity_title. setViewData instantiates that fragment with a bundle of
 * user_id and coment_can_reply, the keys BaseCommentListFragment reads in onCreate, and places it
 * in the container.
 */
package com.fendatro.base.comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.lib.R;

public class CommentListActivity extends FendatroBaseActivity {

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_comment_list);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitle(getIntent().getStringExtra("activity_title"));
    }

    @Override
    public void initView() {

    }

    @Override
    public void setViewData() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment f = Fragment.instantiate(this, getIntent().getStringExtra("fragment_class"), createFragmentBundle());
        ft.replace(R.id.comment_list_activity_container, f);
        ft.commit();
    }

    private Bundle createFragmentBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", getIntent().getStringExtra("user_id"));
        // Defaults to false when the extra is absent.
        bundle.putBoolean("coment_can_reply", getIntent().getBooleanExtra("coment_can_reply", false));
        return bundle;
    }

}
