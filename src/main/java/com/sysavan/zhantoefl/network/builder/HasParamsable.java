/*
 * Builder contract for adding request parameters, either as a map or one pair at a time.
 */
package com.sysavan.zhantoefl.network.builder;

import java.util.Map;

public interface HasParamsable
{
    OkHttpRequestBuilder params(Map<String, String> params);
    OkHttpRequestBuilder addParams(String key, String val);
}
