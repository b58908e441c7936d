/*
 * Tab fragment base that can cover its content with a not-logged-in placeholder. onCreate builds
 * the EmptyView once, and tapping it calls FendatroApp's startLoginScreen. showUnLoginView
 * attaches the placeholder to rootView and toggles its visibility. showUnLoginView needs onCreate
 * to have run first, since the placeholder is only created there.
 */
package com.fendatro.tourist.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalnotra.util.L;
import com.dalnotra.view.EmptyView;
import com.fendatro.base.FendatroTabFragment;
import com.fendatro.tourist.IListener.LogoutListener;
import com.fendatro.tourist.R;
import com.fendatro.tourist.app.FendatroApp;

/**
 * 当用户退出时，隐藏该菜单下面的所有数据
 */
public abstract class BaseMainMenuFragment extends FendatroTabFragment implements LogoutListener {

    private EmptyView unLoginView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("BaseSlidingFragment", "onCreate");
        unLoginView = new EmptyView(getActivity());
        unLoginView.setText("您还未登录，请登录后查看。");
        unLoginView.setIcon(R.drawable.empty_unlogin);
        unLoginView.setBackgroundColor(getResources().getColor(R.color.bg_main_color));
        unLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FendatroApp.getInstance().startLoginScreen();
            }
        });
    }

    public void showUnLoginView(boolean isShow) {
        // Nothing happens when rootView is null or not a ViewGroup, so the placeholder cannot be
        // shown before the view exists.
        if (rootView != null && rootView instanceof ViewGroup) {
            if (isShow) {
                // Removing before adding keeps addView from throwing, since a view that already
                // has a parent cannot be added again. removeView ignores a view that is not a
                // child.
                if (((ViewGroup) rootView).getChildAt(((ViewGroup) rootView).getChildCount() - 1) != unLoginView) {
                    ((ViewGroup) rootView).removeView(unLoginView);
                    ((ViewGroup) rootView).addView(unLoginView, 0);
                }
                unLoginView.setVisibility(View.VISIBLE);
            } else {
                unLoginView.setVisibility(View.GONE);
            }
        }
    }
}
