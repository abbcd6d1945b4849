/*
 * Sends the verification-code requests of the account screens: it requests a code for registration
 * or password reset, checks an entered code, and binds a phone with a code and a password. Each
 * method builds a URL-encoded form from the key constants below and creates a UserApi on the login
 * Retrofit instance. It then enqueues the call, so the method returns at once and the outcome
 * arrives later through the OnCaptchaListener's success or fail. Replies are judged by the body's
 * msg or code. Some known msg texts are handled here with a toast and navigation instead of a
 * listener call. The context given at construction is kept for that navigation and for the
 * broadcast.
 */
package com.sysavan.zhantoefl.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.CheckCaptcha;
import com.sysavan.zhantoefl.bean.DataCodeMsg;
import com.sysavan.zhantoefl.listener.OnCaptchaListener;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.UserApi;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.utils.ToastUtils;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * desc      ：验证码获取model
 */

public class CaptchaModel {

    /**
     * Form field names sent to the server. The type field carries one of the type values declared
     * just below.
     */
    private final String OBTAIN_TYPE = "type";
    private final String PHONE = "phone";
    private final String CAPTCHA = "captcha";
    /**
     * The type values are public, so a caller can pass them as reqType to obtainCaptcha.
     */
    public final String NEW_TYPE = "new";
    public final String RESET_TYPE = "reset";
    public final String BIND_TYPE = "bind";
    /**
     * These two keys are used only by bindPhone.
     */
    public final String USERTOKEN = "userToken";
    public final String PASSWORD = "password";
    /**
     * Needed only by obtainCaptchaPost, to open screens and send a broadcast.
     */
    private Context mContext;


    public CaptchaModel(Context context) {
        mContext = context;
    }

    /**
     * 注册或重置密码时获取验证码
     *
     * @param requestCode 1001 注册，1002 重置密码
     * @param phone
     * @param listener
     */
    public void obtainCaptchaPost(int requestCode, String phone, final OnCaptchaListener listener) {
        // Only 1001 and 1002 send a request. Any other code returns without calling the listener.
        // The two branches differ in the type value they send and in which server message triggers
        // navigation.
        switch (requestCode) {
            case 1001:
                FormBody obtainRegister = new FormBody.Builder()
                        .add(OBTAIN_TYPE, NEW_TYPE)
                        .add(PHONE, phone)
                        .build();
                // A new UserApi proxy is created on each call from the login Retrofit instance.
                UserApi userApi = RetrofitManager.getLogin().create(UserApi.class);
                Call<DataCodeMsg> captchtNew = userApi.getCaptch(obtainRegister);
                captchtNew.enqueue(new BaseCallback<DataCodeMsg>() {
                    @Override
                    public void onResponse(Call<DataCodeMsg> call, Response<DataCodeMsg> response) {
                        // Retrofit leaves the body null for a non-2xx response, so that case is
                        // reported as a failure.
                        DataCodeMsg dataCodeMsg = response.body();
                        if (dataCodeMsg == null) {
                            listener.fail();
                            return;
                        }
                        LogUtils.e(dataCodeMsg.toString());
                        // An empty msg skips both checks and counts as success. Any other
                        // non-empty msg also falls through to success.
                        if (!TextUtils.isEmpty(dataCodeMsg.getMsg())) {
                            // Phone already registered: the user is sent to the login screen, and
                            // a broadcast with action "RegisterActivity" and extra finish="1" goes
                            // out. The listener gets neither callback on this path.
                            if (dataCodeMsg.getMsg().equals("手机已存在")) {
                                ToastUtils.showShort("该手机号已注册示例平台，请使用示例平台账号登录");
                                LaunchOperate.openLoginActivity(mContext);
                                mContext.sendBroadcast(new Intent().setAction("RegisterActivity").putExtra("finish", "1"));
                                return;
                            } else if (dataCodeMsg.getMsg().equals("获取失败，请稍后重试")) {
                                ToastUtils.showShort("获取失败，请稍后重试");
                                return;
                            }
                        }
                        listener.success();
                    }

                    @Override
                    public void onFailure(Call<DataCodeMsg> call, Throwable t) {
                        // Transport and parsing failures land here and report fail after the base
                        // callback's handling.
                        super.onFailure(call, t);
                        listener.fail();
                        LogUtils.e(t.getMessage());
                    }
                });
                break;

            // Reset path: the same flow, but with type reset. Here the special message is the
            // user-not-found text, which sends the user to registration.
            case 1002:
                FormBody formBody = new FormBody.Builder()
                        .add(OBTAIN_TYPE, RESET_TYPE)
                        .add(PHONE, phone)
                        .build();
                UserApi userApiTwo = RetrofitManager.getLogin().create(UserApi.class);
                Call<DataCodeMsg> captchtNewTwo = userApiTwo.getCaptch(formBody);
                captchtNewTwo.enqueue(new BaseCallback<DataCodeMsg>() {
                    @Override
                    public void onResponse(Call<DataCodeMsg> call, Response<DataCodeMsg> response) {
                        DataCodeMsg dataCodeMsg = response.body();
                        if (dataCodeMsg == null) {
                            listener.fail();
                            return;
                        }
                        LogUtils.e(dataCodeMsg.toString());

                        if (!TextUtils.isEmpty(dataCodeMsg.getMsg())) {
                            if (dataCodeMsg.getMsg().equals("用户不存在")) {
                                ToastUtils.showShort("该手机号未注册，请前往注册");
                                // Opens the register screen with 1001, the same code this method
                                // uses for registration.
                                LaunchOperate.openRegisterActivity(mContext, 1001);
                                return;
                            } else if (dataCodeMsg.getMsg().equals("获取失败，请稍后重试")) {
                                ToastUtils.showShort("获取失败，请稍后重试");
                                return;
                            }
                        }
                        listener.success();
                    }

                    @Override
                    public void onFailure(Call<DataCodeMsg> call, Throwable t) {
                        super.onFailure(call, t);
                        listener.fail();
                        LogUtils.e(t.getMessage());
                    }
                });
                break;
        }
    }

    /**
     * 确认验证码是否一致
     *
     * @param phone
     * @param captcha
     * @param listener
     */
    public void checkCaptchaPost(String phone, String captcha, final OnCaptchaListener listener) {

        // Sends the phone and the entered code; the server decides whether they match.
        FormBody formBody = new FormBody.Builder()
                .add(PHONE, phone)
                .add(CAPTCHA, captcha)
                .build();
        UserApi userApi = RetrofitManager.getLogin().create(UserApi.class);
        Call<CheckCaptcha> captchCheck = userApi.getCaptchCheck(formBody);
        captchCheck.enqueue(new BaseCallback<CheckCaptcha>() {
            @Override
            public void onResponse(Call<CheckCaptcha> call, Response<CheckCaptcha> response) {
                CheckCaptcha checkCaptcha = response.body();
                // Unlike the other methods, an empty body here, or a network failure, only shows a
                // toast. In those cases the caller receives neither success nor fail.
                if (checkCaptcha == null) {
                    ToastUtils.showShort("网络错误");
                    return;
                }
                LogUtils.e(checkCaptcha.toString());
                // The boolean result inside data decides the outcome: true calls success and false
                // calls fail.
                if (checkCaptcha.getData().isResult()) {
                    listener.success();
                } else {
                    listener.fail();
                }
            }

            @Override
            public void onFailure(Call<CheckCaptcha> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtils.showShort("网络错误");
            }
        });
    }


    /**
     * 获取验证码，有注册和重置密码
     *
     * @param phone    需要获取验证码的手机号
     * @param reqType  验证码获取类型，一般传 new（注册），reset（重置密码）两种
     * @param listener 成功接口通知
     */
    public void obtainCaptcha(String phone, String reqType, final OnCaptchaListener listener) {
        // Generic form of the request: reqType goes straight into the type field. Here a
        // phone-exists reply only shows a toast, with no navigation and no listener call.
        FormBody obtainRegister = new FormBody.Builder()
                .add(OBTAIN_TYPE, reqType)
                .add(PHONE, phone)
                .build();
        UserApi userApi = RetrofitManager.getLogin().create(UserApi.class);
        Call<DataCodeMsg> captchtNew = userApi.getCaptch(obtainRegister);
        captchtNew.enqueue(new BaseCallback<DataCodeMsg>() {
            @Override
            public void onResponse(Call<DataCodeMsg> call, Response<DataCodeMsg> response) {
                DataCodeMsg dataCodeMsg = response.body();
                if (dataCodeMsg == null) {
                    listener.fail();
                    return;
                }
                LogUtils.e(dataCodeMsg.toString());
                if (!TextUtils.isEmpty(dataCodeMsg.getMsg())) {
                    if (dataCodeMsg.getMsg().equals("手机已存在")) {
                        ToastUtils.showShort("该手机号已注册");
                        return;
                    } else if (dataCodeMsg.getMsg().equals("获取失败，请稍后重试")) {
                        ToastUtils.showShort("获取失败，请稍后重试");
                        return;
                    }
                }
                listener.success();
            }

            @Override
            public void onFailure(Call<DataCodeMsg> call, Throwable t) {
                super.onFailure(call, t);
                listener.fail();
            }
        });
    }

    /**
     * Binds a phone to the logged-in account. The current token, read from the app at call time,
     * is sent together with the phone, the code and the password to the bind endpoint.
     */
    public void bindPhone(String phone, String captcha, String psd, final OnCaptchaListener listener) {
        FormBody mFormBody = new FormBody.Builder()
                .add(USERTOKEN, ZhanToeflApp.getToken())
                .add(PHONE, phone)
                .add(CAPTCHA, captcha)
                .add(PASSWORD, psd)
                .build();
        UserApi userApi = RetrofitManager.getLogin().create(UserApi.class);
        Call<DataCodeMsg> bindMobile = userApi.getBindMobile(mFormBody);

        bindMobile.enqueue(new BaseCallback<DataCodeMsg>() {
            @Override
            public void onResponse(Call<DataCodeMsg> call, Response<DataCodeMsg> response) {
                DataCodeMsg dataCodeMsg = response.body();
                if (dataCodeMsg == null) {
                    listener.fail();
                    return;
                }
                LogUtils.e(dataCodeMsg.toString());
                // Only code "0" counts as success. Writing "0".equals keeps a null code on the
                // fail side instead of throwing.
                if ("0".equals(dataCodeMsg.getCode())) {
                    listener.success();
                } else {
                    listener.fail();
                }
            }

            @Override
            public void onFailure(Call<DataCodeMsg> call, Throwable t) {
                super.onFailure(call, t);
                listener.fail();
            }
        });
    }
}
