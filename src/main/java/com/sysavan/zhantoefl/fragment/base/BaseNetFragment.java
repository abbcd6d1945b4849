/*
 * Runs initViews and then loadData once the view exists, so views are ready before data arrives.
 * loadData is reused as refreshData for retries and login changes.
 */
package com.sysavan.zhantoefl.fragment.base;

import android.os.Bundle;
import android.view.View;

/**
 * 网络 Fragment 的模板：界面创建后依次 initViews、loadData，结果交给 processData。
 */
public abstract class BaseNetFragment<T> extends BaseLoadFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        loadData();
    }

    protected abstract void initViews();

    protected abstract void loadData();

    protected abstract void processData(T data);

    @Override
    public void refreshData() {
        loadData();
    }
}
