/*
 * onCreateView asks createRootView for the view and keeps it in mRootView, which getViewById
 * searches. createRootView is package-private so BaseLoadFragment in this package can wrap the
 * content layout.
 */
package com.sysavan.zhantoefl.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：用 getContentResId() 的布局作为界面，getViewById 在其中查找控件。
 */
public abstract class BaseFragment extends Fragment {

    protected View mRootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = createRootView(inflater, container);
        return mRootView;
    }

    View createRootView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getContentResId(), container, false);
    }

    protected abstract int getContentResId();

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        // mRootView is null before onCreateView; because the cast is unchecked, a wrong target
        // type fails with ClassCastException at the caller's assignment.
        return (T) mRootView.findViewById(id);
    }
}
