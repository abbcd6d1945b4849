/*
 * Builds Retrofit instances for separate backends, each method pairing one UrlConfig base URL with
 * HttpClient.mOkHttpClient and a Gson converter. Every call builds a new Retrofit under the class
 * lock, stores it in the static field and returns it. No RxJava call adapter is added, so unlike
 * NetWorkerRetrofit, interfaces created from these cannot declare rx Observable return types.
 */
package com.sysavan.zhantoefl.network;

import com.sysavan.zhantoefl.constant.UrlConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager{
    /**
     * Holds only the most recently built Retrofit; each method overwrites it, whatever base URL it
     * uses.
     */
    private static Retrofit mRetrofit;
    public static Retrofit getLogin(){
        // Locks RetrofitManager.class, the same monitor NetWorkerRetrofit holds while building its
        // shared OkHttpClient, so the two never build at the same moment.
        synchronized (RetrofitManager.class){
            // The base URL must end in '/' or Retrofit's builder throws; the service interface's
            // relative paths resolve against it.
            mRetrofit=new Retrofit.Builder()
                    .baseUrl(UrlConfig.UserHostUrl)
                    .client(HttpClient.mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        // Returned fresh on each call, so callers that cache the result keep their own copy of
        // this base URL's Retrofit.
        return mRetrofit;
    }
    public static Retrofit wxLogin(){
        synchronized (RetrofitManager.class){
            mRetrofit=new Retrofit.Builder()
                    .baseUrl(UrlConfig.API_WEIXIN_LOGIN)
                    .client(HttpClient.mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
    public static Retrofit getCouseInfo(){
        synchronized (RetrofitManager.class) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(UrlConfig.API_COURSE)
                    .client(HttpClient.mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
    public static Retrofit getWeiBoUser(){
        synchronized (RetrofitManager.class){
            mRetrofit=new Retrofit.Builder()
                    .baseUrl(UrlConfig.API_WEIBO_LOGIN)
                    .client(HttpClient.mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

    public static Retrofit getCPS(){
        synchronized (RetrofitManager.class) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(UrlConfig.API_CPS)
                    .client(HttpClient.mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

    public static Retrofit getNotice(){
        synchronized (RetrofitManager.class) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(UrlConfig.API_NOTICE)
                    .client(HttpClient.mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

    public static Retrofit getCommunity(){
        synchronized (RetrofitManager.class) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(UrlConfig.CommunityHostUrl)
                    .client(HttpClient.mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

    /**
     * Gson is added here too, but OkHttp RequestBody and MultipartBody parameters pass through
     * Retrofit's built-in converters without it.
     */
    public static Retrofit upLoad(){
        synchronized (RetrofitManager.class) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(UrlConfig.UploadUrl)
                    .client(HttpClient.mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

    public static Retrofit getPractice(){
        synchronized (RetrofitManager.class) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(UrlConfig.QuestionHostUrl)
                    .client(HttpClient.mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
    public static Retrofit studyIntent(){
        synchronized (RetrofitManager.class){
            mRetrofit=new Retrofit.Builder()
                    .baseUrl(UrlConfig.API_STUDY_INTENT)
                    .client(HttpClient.mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
    public static Retrofit getSpeakScore(){
        synchronized (RetrofitManager.class) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(UrlConfig.SpeakMarkHostUrl)
                    .client(HttpClient.mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
    public static Retrofit getBespoke(){
        synchronized (RetrofitManager.class) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(UrlConfig.BespokeUrl)
                    .client(HttpClient.mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

}
