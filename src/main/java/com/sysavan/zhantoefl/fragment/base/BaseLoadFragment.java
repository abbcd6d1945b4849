/*
 * Puts the subclass's content and a ProgressBarHelper overlay into one FrameLayout and exposes the
 * loading, empty and network-error states. Both the overlay's retry click and refreshLoginStatus
 * end in refreshData, which subclasses provide. The show and gone methods need onCreateView to
 * have run, since mProgressBarHelper is set there.
 */
package com.sysavan.zhantoefl.fragment.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.listener.OnRefreshListener;
import com.sysavan.zhantoefl.widget.ProgressBarHelper;

/**
 * 带加载状态的 Fragment：内容上方盖一层 ProgressBarHelper，创建后即显示加载中；
 * 加载失败时点击重试会调用 refreshData。
 */
public abstract class BaseLoadFragment extends BaseFragment
        implements OnRefreshListener, ProgressBarHelper.ProgressBarClickListener {

    private ProgressBarHelper mProgressBarHelper;

    @Override
    View createRootView(LayoutInflater inflater, ViewGroup container) {
        FrameLayout rootLayout = new FrameLayout(inflater.getContext());
        // Attached first, so the content sits beneath the overlay added after it.
        inflater.inflate(getContentResId(), rootLayout, true);
        // Inflated against the FrameLayout for its layout params but attached by addView below;
        // the layout's root has to be a ProgressBarHelper for the cast.
        mProgressBarHelper = (ProgressBarHelper) inflater.inflate(R.layout.base_load_state, rootLayout, false);
        rootLayout.addView(mProgressBarHelper);
        mProgressBarHelper.setProgressBarClickListener(this);
        return rootLayout;
    }

    protected void showLoading() {
        mProgressBarHelper.showLoading();
    }

    protected void goneLoading() {
        mProgressBarHelper.goneLoading();
    }

    protected void showNoData() {
        mProgressBarHelper.showNoData();
    }

    protected void showNetError() {
        mProgressBarHelper.setVisibility(View.VISIBLE);
        mProgressBarHelper.showNetError();
    }

    @Override
    public void clickRefresh() {
        refreshData();
    }

    @Override
    public void refreshLoginStatus() {
        refreshData();
    }
}
