/*
 * Base fragment that builds its view in a fixed order: the subclass supplies a layout id, the
 * layout is inflated into rootView, then initView and setViewData run on it. The findView and
 * showToast helpers wrap view lookups and toasts.
 */
package com.dalnotra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnotra.util.T;
import com.dalnotra.view.util.ViewFinder;

/**
 * 基类Fragment
 *
 */
public abstract class FinalFragment extends Fragment {
    /**
     * 根View
     */
    protected View rootView;

    /**
     * 当前加载数据的模式
     */
    protected LoadMode curLoadDataMode = LoadMode.Normal;

    /**
     * 布局资源id
     */
    private int layoutId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Ids of zero or less are rejected: the exception is only printed, and a null view is
        // returned.
        layoutId = requestLayoutId();
        if (layoutId <= 0) {
            try {
                throw new Exception("the layoutid is illegal");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else {
            rootView = inflater.inflate(layoutId, null);
            // initView runs first so the views it looks up exist when setViewData applies data.
            initView(rootView);
            setViewData(savedInstanceState);
            return rootView;
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Searches rootView, which is null until onCreateView inflates the layout.
     */
    protected <T extends View> T findView(int viewId) {
        return ViewFinder.findViewById(rootView, viewId);
    }

    protected <T extends View> T findView(View rootView, int viewId) {
        return ViewFinder.findViewById(rootView, viewId);
    }

    /**
     * 请求界面的资源文件布局
     *
     * @return 布局的id，如：R.layout.mylayout.xml,则返回R.layout.mylayout
     */
    protected abstract int requestLayoutId();

    /**
     * 初始化界面资源, 这里会传递布局View
     *
     * @param view 布局View对象
     */
    protected abstract void initView(View view);

    /**
     * 设置界面数据
     */
    protected abstract void setViewData(Bundle mSavedInstanceState);

    /**
     * 显示Toast信息
     */
    protected void showToast(int toastId) {
        // Relies on the host activity, since both getActivity and getString need it.
        T.show(this.getActivity(), this.getString(toastId));
    }

    /**
     * 显示Toast信息
     */
    protected void showToast(String toastString) {
        T.show(this.getActivity(), toastString);
    }

    /**
     * 数据刷新模式
     */
    public enum LoadMode {
        /**
         * 刷新
         */
        Refresh,
        /**
         * 加载更多
         */
        LoadMore,
        /**
         * 正常加载
         */
        Normal;
    }
}
