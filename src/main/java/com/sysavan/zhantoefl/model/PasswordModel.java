/*
 * Resets a password: resetPwd posts the phone, captcha and new password, with group "C", as a form
 * to the user API's reset endpoint. It reports the outcome asynchronously through the listener's
 * success or fail.
 */
package com.sysavan.zhantoefl.model;

import com.sysavan.zhantoefl.bean.DataCodeMsg;
import com.sysavan.zhantoefl.listener.OnCaptchaListener;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.UserApi;
import com.sysavan.zhantoefl.utils.LogUtils;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Response;

public class PasswordModel {

    /**
     * Form keys; CGROUP is the value sent under the group key, not a key itself.
     */
    private final String GROUP = "group";
    private final String CGROUP = "C";
    private final String PHONE = "phone";
    private final String CAPTCHA = "captcha";
    private final String PASSWORD = "password";

    public void resetPwd(String phone, String captcha, String pwd, final OnCaptchaListener listener) {
        FormBody formBody = new FormBody.Builder()
                .add(GROUP, CGROUP)
                .add(PHONE, phone)
                .add(CAPTCHA, captcha)
                .add(PASSWORD, pwd)
                .build();
        UserApi userApi = RetrofitManager.getLogin().create(UserApi.class);
        Call<DataCodeMsg> call = userApi.getResetPwdUser(formBody);
        // The request runs in the background and the listener is called later, so resetPwd returns
        // before any result exists.
        call.enqueue(new BaseCallback<DataCodeMsg>() {
            @Override
            public void onResponse(Call<DataCodeMsg> call, Response<DataCodeMsg> response) {
                // Only code "0" is a reset; a refusal or an HTTP error without a body fails.
                DataCodeMsg dataCodeMsg = response.body();
                if (dataCodeMsg == null || !"0".equals(dataCodeMsg.getCode())) {
                    listener.fail();
                    return;
                }
                // Logging happens only for a successful reset.
                LogUtils.e(dataCodeMsg.toString());
                listener.success();
            }

            @Override
            public void onFailure(Call<DataCodeMsg> call, Throwable t) {
                // Transport failures, such as no connection, also end in fail, after
                // BaseCallback's own onFailure runs.
                super.onFailure(call, t);
                listener.fail();
            }
        });
    }
}
