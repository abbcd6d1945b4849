/*
 * Reads the whole body as a String on OkHttp's thread; string() consumes the body, which can be
 * read only once.
 */
package com.sysavan.zhantoefl.network.callback;

import okhttp3.Response;

/**
 * 响应体按字符串返回
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
