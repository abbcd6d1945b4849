/*
 * get and post return fresh request builders, RequestCall hands its Call to execute, and execute
 * enqueues it on OkHttp's threads. Parsing runs on that background thread through
 * callback.parseNetworkResponse. Exactly one of onError or onResponse is then posted to the main
 * looper through mDelivery, which FileCallBack also uses for progress. This client has its own
 * timeouts and no interceptors, separate from HttpClient's.
 */
package com.sysavan.zhantoefl.network;

import android.os.Handler;
import android.os.Looper;

import com.sysavan.zhantoefl.network.builder.GetBuilder;
import com.sysavan.zhantoefl.network.builder.PostFormBuilder;
import com.sysavan.zhantoefl.network.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.adapter.rxjava.HttpException;

/**
 * OkHttp 请求入口：ZhikeOkHttpClient.get()/post() 构建请求，build() 得到 RequestCall 后 execute(callback)。
 * 请求在 OkHttp 的线程执行，回调（包括下载进度）都在主线程。
 */
public class ZhikeOkHttpClient {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile ZhikeOkHttpClient mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;

    private ZhikeOkHttpClient() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Bound to the main looper, so everything posted here runs on the UI thread.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static ZhikeOkHttpClient getInstance() {
        if (mInstance == null) {
            synchronized (ZhikeOkHttpClient.class) {
                if (mInstance == null) {
                    mInstance = new ZhikeOkHttpClient();
                }
            }
        }
        return mInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    /**
     * 非 2xx 的响应按 HttpException 交给 onError
     */
    public <T> void execute(Call call, final Callback<T> callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResult(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // The raw response is wrapped in Retrofit's HttpException, so onError can
                        // read the status through code().
                        sendFailResult(call, new HttpException(retrofit2.Response.error(response.body(), response)), callback);
                        return;
                    }
                    // Runs on OkHttp's thread, so parsing may block on reading the body or writing
                    // a file.
                    T result = callback.parseNetworkResponse(response);
                    sendSuccessResult(result, callback);
                } catch (Exception e) {
                    // Any exception from parsing is delivered as onError, so a callback can reject
                    // a response by throwing.
                    sendFailResult(call, e, callback);
                } finally {
                    // The response is closed on every path, so the body must be fully read inside
                    // parseNetworkResponse.
                    response.close();
                }
            }
        });
    }

    private <T> void sendFailResult(final Call call, final Exception e, final Callback<T> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }

    private <T> void sendSuccessResult(final T result, final Callback<T> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }
}
