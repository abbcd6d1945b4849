/*
 * Sends like and unlike requests for a community post, with the app token and a fixed type "1",
 * and maps each reply onto an OnZanListener. All four methods share one reply rule. Code "0" with
 * numeric data above zero, or any code starting with "JPUSH", shows a toast and calls zanSuccess;
 * code "10" calls zanLogin; other codes show the server's message. The overloads taking a TextView
 * re-enable it on every reply or failure. Every method stores its listener in the one field, so
 * the most recent call's listener receives any pending reply.
 */
package com.sysavan.zhantoefl.model;

import android.text.TextUtils;
import android.widget.TextView;

import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.DataDataBean;
import com.sysavan.zhantoefl.listener.OnZanListener;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ZanModel {

    private OnZanListener zanListener;

    public void zan(final String postId, final TextView tvZan, OnZanListener listener) {

        this.zanListener = listener;

        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        // The token is read from the app at call time, not cached in this model.
        Call<DataDataBean> callBack = courseApi.zanClick(postId, ZhanToeflApp.getToken(), "1");
        callBack.enqueue(new BaseCallback<DataDataBean>() {
            @Override
            public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {
                // Re-enabled before any check, so the view is clickable again even on null bodies
                // or error codes.
                tvZan.setEnabled(true);
                // A null body, such as from an HTTP error status, leaves only the re-enabled view:
                // no toast and no listener call.
                if (response != null && response.body() != null) {
                    if ("0".equals(response.body().getCode())) {
                        // data must be integer text. For example, "1" gives the success toast and
                        // callback, "0" or a negative count gives neither, and non-numeric text
                        // throws from parseInt.
                        if (Integer.parseInt(response.body().getData()) > 0) {
                            ToastUtils.showShort("点赞成功");
                            zanListener.zanSuccess();
                        }
                    } else if ("10".equals(response.body().getCode())) {
                        zanListener.zanLogin();
                    } else if (response.body().getCode().startsWith("JPUSH")) {
                        ToastUtils.showShort("点赞成功");
                        zanListener.zanSuccess();
                    } else {
                        // TextUtils.isEmpty covers both null and empty messages, which show
                        // nothing; the catch turns any exception raised while showing into the
                        // generic network toast.
                        try {
                            if (!TextUtils.isEmpty(response.body().getMsg()))
                                ToastUtils.showShort(response.body().getMsg());
                        } catch (Exception e) {
                            ToastUtils.showShort("网络错误,请稍后重试");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DataDataBean> call, Throwable t) {
                super.onFailure(call, t);
                // A transport failure also re-enables the view, then toasts; the listener is not
                // called.
                tvZan.setEnabled(true);
                ToastUtils.showShort("网络错误,请稍后重试");
            }
        });
    }

    //取消点赞
    public void zanCancel(final String postId, final TextView tvZan, OnZanListener listener) {

        this.zanListener = listener;

        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        // Same request shape as zan, but sent to the cancel endpoint.
        Call<DataDataBean> callBack = courseApi.zanCancelClick(postId, ZhanToeflApp.getToken(), "1");
        callBack.enqueue(new BaseCallback<DataDataBean>() {
            @Override
            public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {
                tvZan.setEnabled(true);
                if (response != null && response.body() != null) {
                    if ("0".equals(response.body().getCode())) {
                        if (Integer.parseInt(response.body().getData()) > 0) {
                            // A successful cancel also calls zanSuccess, so the listener gets the
                            // same callback for a like and an unlike; only the toast text differs.
                            ToastUtils.showShort("取消赞");
                            zanListener.zanSuccess();
                        }
                    } else if ("10".equals(response.body().getCode())) {
                        // Code "10" goes to the listener without any toast.
                        zanListener.zanLogin();
                    } else if (response.body().getCode().startsWith("JPUSH")) {
                        ToastUtils.showShort("取消赞");
                        zanListener.zanSuccess();
                    } else {
                        try {
                            if (!TextUtils.isEmpty(response.body().getMsg()))
                                ToastUtils.showShort(response.body().getMsg());
                        } catch (Exception e) {
                            ToastUtils.showShort("网络错误,请稍后重试");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DataDataBean> call, Throwable t) {
                super.onFailure(call, t);
                tvZan.setEnabled(true);
                ToastUtils.showShort("网络错误,请稍后重试");
            }
        });
    }

    /**
     * 复制之前的方法，只不过少了view的一个操作
     */
    public void zan(final String postId, OnZanListener listener) {
        // Same flow as the TextView overload of zan, but nothing is re-enabled on reply or
        // failure.
        this.zanListener = listener;
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<DataDataBean> callBack = courseApi.zanClick(postId, ZhanToeflApp.getToken(), "1");
        callBack.enqueue(new BaseCallback<DataDataBean>() {
            @Override
            public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {
                if (response != null && response.body() != null) {
                    if ("0".equals(response.body().getCode())) {
                        // As above, data must parse to a positive integer for the success
                        // callback; "0" ends silently.
                        if (Integer.parseInt(response.body().getData()) > 0) {
                            ToastUtils.showShort("点赞成功");
                            zanListener.zanSuccess();
                        }
                    } else if ("10".equals(response.body().getCode())) {
                        zanListener.zanLogin();
                    } else if (response.body().getCode().startsWith("JPUSH")) {
                        ToastUtils.showShort("点赞成功");
                        zanListener.zanSuccess();
                    } else {
                        try {
                            if (!TextUtils.isEmpty(response.body().getMsg()))
                                ToastUtils.showShort(response.body().getMsg());
                        } catch (Exception e) {
                            ToastUtils.showShort("网络错误,请稍后重试");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DataDataBean> call, Throwable t) {
                super.onFailure(call, t);
                // A failure only toasts; the listener is not called.
                ToastUtils.showShort("网络错误,请稍后重试");
            }
        });
    }

    /**
     * 复制之前的方法，只不过少了view的一个操作
     */
    public void zanCancel(String postId, OnZanListener listener) {
        // Same flow as the TextView overload of zanCancel, without touching any view.
        this.zanListener = listener;
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<DataDataBean> callBack = courseApi.zanCancelClick(postId, ZhanToeflApp.getToken(), "1");
        callBack.enqueue(new BaseCallback<DataDataBean>() {
            @Override
            public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {
                if (response != null && response.body() != null) {
                    if ("0".equals(response.body().getCode())) {
                        // A positive count gives the cancel toast and the shared zanSuccess
                        // callback; zero or below gives nothing.
                        if (Integer.parseInt(response.body().getData()) > 0) {
                            ToastUtils.showShort("取消赞");
                            zanListener.zanSuccess();
                        }
                    } else if ("10".equals(response.body().getCode())) {
                        zanListener.zanLogin();
                    } else if (response.body().getCode().startsWith("JPUSH")) {
                        ToastUtils.showShort("取消赞");
                        zanListener.zanSuccess();
                    } else {
                        // An empty or null message shows nothing; an exception while showing falls
                        // back to the generic toast.
                        try {
                            if (!TextUtils.isEmpty(response.body().getMsg()))
                                ToastUtils.showShort(response.body().getMsg());
                        } catch (Exception e) {
                            ToastUtils.showShort("网络错误,请稍后重试");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DataDataBean> call, Throwable t) {
                super.onFailure(call, t);
                // A failure only toasts; the listener is not called.
                ToastUtils.showShort("网络错误,请稍后重试");
            }
        });
    }


}
