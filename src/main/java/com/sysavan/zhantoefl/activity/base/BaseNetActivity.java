/*
 * Template for screens that fetch data with Retrofit. onCreate runs initViews, getIntentData and
 * loadData in that order, after the base classes have built the title bar, content and loading
 * overlay. The activity is its own Callback: a successful response passes its body to processData,
 * and an error status or a transport failure shows the network-error overlay. A retry runs
 * loadData again through refreshData.
 */
package com.sysavan.zhantoefl.activity.base;

import android.os.Bundle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络界面的模板：onCreate 中依次 initViews、getIntentData、loadData；
 * 自身可作为 retrofit 回调，结果交给 processData，失败显示网络错误。
 */
public abstract class BaseNetActivity<T> extends BaseLoadActivity implements Callback<T> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: getIntentData may rely on the views, and loadData on both the views
        // and the intent values.
        initViews();
        getIntentData();
        loadData();
    }

    protected abstract void initViews();

    /**
     * 读取 Intent 参数，此时控件和标题栏都已就绪
     */
    protected void getIntentData() {
    }

    protected abstract void loadData();

    protected void processData(T data) {
    }

    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // isSuccessful covers only HTTP 2xx statuses; a code field inside the body is not checked
        // here.
        if (response.isSuccessful()) {
            processData(response.body());
        } else {
            showNetError();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        t.printStackTrace();
        showNetError();
    }
}
