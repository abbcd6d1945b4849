/*
 * Creates the shared OkHttpClient once, with a logging interceptor whose level depends on whether
 * the app is debuggable, retries on connection failure, and fixed timeouts.
 */
package com.sysavan.zhantoefl.network;

import android.content.pm.ApplicationInfo;

import com.sysavan.zhantoefl.app.ZhanToeflApp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * RetrofitManager 各个 Retrofit 共用的 OkHttpClient，由 ZhanToeflApp.onCreate 初始化一次
 */
public class HttpClient {

    /**
     * Stays null until initOkHttpClient runs; callers such as BannerRetrofit read it directly.
     */
    public static OkHttpClient mOkHttpClient;

    public static void initOkHttpClient() {
        // The outer check skips locking once the client exists; the inner one stops a thread that
        // waited on the lock from building a second client.
        if (mOkHttpClient == null)
            synchronized (HttpClient.class) {
                if (mOkHttpClient == null) {
                    //添加日志拦截器
                    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                    // BASIC prints each URL with its token, so only a debuggable build logs.
                    boolean debuggable = (ZhanToeflApp.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                    interceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BASIC : HttpLoggingInterceptor.Level.NONE);
                    mOkHttpClient = new OkHttpClient.Builder()
                            .addInterceptor(interceptor)
                            .retryOnConnectionFailure(true)
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
    }
}
