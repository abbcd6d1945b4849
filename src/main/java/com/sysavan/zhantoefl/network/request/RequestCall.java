/*
 * Holds a built Request. execute makes a new OkHttp Call from it each time, so the same
 * RequestCall can be executed more than once, each run calling back on its own.
 */
package com.sysavan.zhantoefl.network.request;

import com.sysavan.zhantoefl.network.ZhikeOkHttpClient;
import com.sysavan.zhantoefl.network.callback.Callback;

import okhttp3.Request;

/**
 * 构建好的一次请求，execute 时交给 ZhikeOkHttpClient 异步执行
 */
public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(Callback<T> callback) {
        ZhikeOkHttpClient client = ZhikeOkHttpClient.getInstance();
        client.execute(client.getOkHttpClient().newCall(request), callback);
    }
}
