/*
 * Generic host that shows one fragment, named by class in an intent extra, under a title taken
 * from another extra. The fragment is created by reflection in initData and placed into the
 * container in setViewData. If creation fails, the error is logged and the screen stays empty.
 */
package com.fendatro.tourist.activity.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.dalnotra.util.L;
import com.fendatro.tourist.R;
import com.fendatro.tourist.base.BaseActivity;

/**
 * 显示一个Fragment的Container Activity
 */
public class FragmentContainerActivity extends BaseActivity {
    public static final String INTENT_KEY_FRAGMENT_CLASS_NAME = "FragmentContainerActivity.INTENT_KEY_FRAGMENT_CLASS";//具体显示的Fragment类名

    private String fragmentClassName;
    private Fragment contentFragment;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_fragment_container);
        initTitle(getIntent().getStringExtra("BaseActivity.INTENT_KEY_ACTIVITY_TITLE"));
    }

    @Override
    public void initData(Bundle paramBundle) {
        if (getIntent() != null) {
            fragmentClassName = getIntent().getStringExtra(INTENT_KEY_FRAGMENT_CLASS_NAME);
            try {
                // Needs the fully qualified name of a Fragment subclass with a public no-argument
                // constructor. Any of the three caught failures leaves contentFragment null.
                contentFragment = (Fragment) Class.forName(fragmentClassName).newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (contentFragment == null) {
            L.e("Null Fragment");
        }
    }

    private FrameLayout containerLayout;

    @Override
    public void initView() {
        containerLayout = (FrameLayout) findViewById(R.id.fragment_container_activity_fragment);
    }

    @Override
    public void setViewData() {
        if (contentFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace rather than add, so only the one fragment stays in the container.
            fragmentTransaction.replace(R.id.fragment_container_activity_fragment, contentFragment);
            fragmentTransaction.commit();
        }
    }


}
