/*
 * Adds a ProgressBarHelper overlay on top of the content frame once the title bar and content
 * exist, and gives subclasses loading, no-data and network-error states. A retry click from the
 * helper arrives at clickRefresh, and refreshLoginStatus does the same; both call refreshData,
 * which subclasses supply.
 */
package com.sysavan.zhantoefl.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.listener.OnRefreshListener;
import com.sysavan.zhantoefl.widget.ProgressBarHelper;

/**
 * 带加载状态的界面：内容上方盖一层 ProgressBarHelper，创建后即显示加载中；
 * 加载失败时点击重试会调用 refreshData。
 */
public abstract class BaseLoadActivity extends BaseActivity
        implements OnRefreshListener, ProgressBarHelper.ProgressBarClickListener {

    private ProgressBarHelper mProgressBarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // base_content_layout exists only after ToolBarActivity.onCreate has set the layout, so
        // the super call must come first.
        FrameLayout contentLayout = getViewById(R.id.base_content_layout);
        mProgressBarHelper = (ProgressBarHelper) getLayoutInflater()
                .inflate(R.layout.base_load_state, contentLayout, false);
        // Added last to the FrameLayout, the overlay is drawn above the content inflated earlier.
        contentLayout.addView(mProgressBarHelper);
        mProgressBarHelper.setProgressBarClickListener(this);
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
        // Only this state forces the overlay visible first, so an error still shows if the overlay
        // view was hidden earlier.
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
