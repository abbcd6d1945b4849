/*
 * Builds a GET Request from the url set on the builder and wraps it in a RequestCall.
 */
package com.sysavan.zhantoefl.network.builder;

import com.sysavan.zhantoefl.network.request.RequestCall;

import okhttp3.Request;

/**
 * GET 请求
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).get().build());
    }
}
