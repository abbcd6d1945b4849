/*
 * Stores the url for subclasses and returns the subclass type from url(), so chains keep subclass
 * methods such as addParams.
 */
package com.sysavan.zhantoefl.network.builder;

import com.sysavan.zhantoefl.network.request.RequestCall;

/**
 * 请求构建器基类，url(...) 后 build() 得到 RequestCall
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

    protected String url;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public abstract RequestCall build();
}
