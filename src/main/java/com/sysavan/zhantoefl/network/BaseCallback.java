/*
 * Gives Retrofit callbacks a default onFailure that logs the failed request's URL with its
 * exception; subclasses still implement onResponse.
 */
package com.sysavan.zhantoefl.network;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Retrofit 回调基类：子类实现 onResponse；请求失败时先在这里记录日志，子类覆盖 onFailure 时先调 super。
 */
public abstract class BaseCallback<T> implements Callback<T> {

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e("BaseCallback", "request failed: " + call.request().url(), t);
    }
}
