/*
 * Base for callbacks given to RequestCall.execute: parseNetworkResponse turns the raw response
 * into T, then one of onError or onResponse follows; inProgress does nothing unless overridden.
 */
package com.sysavan.zhantoefl.network.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * ZhikeOkHttpClient 的回调：parseNetworkResponse 在后台线程，其余在主线程
 */
public abstract class Callback<T> {

    /**
     * 下载进度，progress 为 0~1
     */
    public void inProgress(float progress, long total) {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
