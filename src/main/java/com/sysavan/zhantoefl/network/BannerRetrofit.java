/*
 * Builds a Retrofit on the shared HttpClient.mOkHttpClient, with Gson parsing and RxJava
 * Observables as results, and offers one call for the ads of a position.
 */
package com.sysavan.zhantoefl.network;

import com.sysavan.zhantoefl.bean.homebanner.HomeBannerBean;
import com.sysavan.zhantoefl.constant.UrlConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * 广告位请求（开屏广告等），与首页轮播同一接口和域名
 */
public class BannerRetrofit {

    private final BannerService service;

    private BannerRetrofit() {
        // HttpClient.initOkHttpClient must have run, as Retrofit.Builder rejects a null client.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlConfig.UploadUrl)
                .client(HttpClient.mOkHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(BannerService.class);
    }

    public static BannerRetrofit builder() {
        // Each call builds a new Retrofit and service proxy; nothing is cached.
        return new BannerRetrofit();
    }

    /**
     * 获取某个广告位的广告
     *
     * @param position 广告位，如开屏广告 "30"
     */
    public Observable<HomeBannerBean> getHomeBanner(String position) {
        // Only position varies; the other two arguments are fixed.
        return service.getHomeBanner("picture,link", "3", position);
    }
}
