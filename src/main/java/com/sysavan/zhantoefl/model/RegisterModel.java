/*
 * Registers a new user, with or without an avatar. When no bitmap is given, regist posts the
 * registration form at once with an empty avatar. Otherwise it first uploads the bitmap as JPEG
 * bytes and, once a stored path comes back, posts the form with that path. Both paths end in
 * registerUser, which reports registSuccess or registFail through the stored listener. Network
 * errors, null bodies and failed avatar uploads only show a toast and never reach the listener.
 */
package com.sysavan.zhantoefl.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sysavan.zhantoefl.bean.DataCodeMsg;
import com.sysavan.zhantoefl.bean.UserAvatar;
import com.sysavan.zhantoefl.listener.OnRegisterListener;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.UserApi;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.utils.Utilitys;

import java.io.ByteArrayOutputStream;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterModel {

    private final String CGROUP = "C";
    private final String GROUP = "group";
    private final String SOURCE = "source";
    private final String PHONE = "phone";
    private final String PASSWORD = "password";
    private final String NICKNAME = "nickname";
    private final String AVATAR = "avatar";

    /**
     * Set on each regist call and read later by registerUser's callback, so a second regist before
     * the first finishes sends the first result to the newer listener.
     */
    private OnRegisterListener registListener;

    public void regist(Bitmap bitmap, String phone, String pwd, String nickname, OnRegisterListener listener) {

        registListener = listener;
        // The string is empty exactly when bitmap is null; here it only chooses the branch.
        String uploadUrl = getUploadAvatarUrl(bitmap);
        if (TextUtils.isEmpty(uploadUrl)) {
            // With no bitmap, the avatar key is still sent, with an empty value.
            FormBody formBody = new FormBody.Builder()
                    .add(GROUP, CGROUP)
                    .add(SOURCE, "android-" + Utilitys.getChannel())
                    .add(PHONE, phone)
                    .add(PASSWORD, pwd)
                    .add(NICKNAME, nickname)
                    .add(AVATAR, "")
                    .add("detail", "斩托福")
                    .build();
            registerUser(formBody);

        } else {
            /**
             * 如果是有头像的上传头像
             */
            RequestBody uploadAvatarParams = getUploadAvatarParams(bitmap);
            UserApi userApi = RetrofitManager.getLogin().create(UserApi.class);
            Call<UserAvatar> call = userApi.getUploadAvatar(uploadAvatarParams);
            call.enqueue(new BaseCallback<UserAvatar>() {
                @Override
                public void onResponse(Call<UserAvatar> call, Response<UserAvatar> response) {
                    UserAvatar userAvatar = response.body();
                    // A null body, such as from an HTTP error status, stops here with a toast; the
                    // listener is not told, so the caller sees neither success nor failure.
                    if (userAvatar == null) {
                        ToastUtils.showShort("头像上传失败，请重试！");
                        return;
                    }
                    // The server's path for the stored image becomes the avatar field of the
                    // registration form.
                    String avatar = userAvatar.getData().getPath();
                    FormBody formBody = new FormBody.Builder()
                            .add(GROUP, CGROUP)
                            .add(SOURCE, "android-" + Utilitys.getChannel())
                            .add(PHONE, phone)
                            .add(PASSWORD, pwd)
                            .add(NICKNAME, nickname)
                            .add(AVATAR, avatar)
                            .add("detail", "toefl_app")
                            .build();

                    // Registration is chained inside the upload callback, so it starts only after
                    // the upload has returned a body.
                    registerUser(formBody);
                }

                @Override
                public void onFailure(Call<UserAvatar> call, Throwable t) {
                    super.onFailure(call, t);
                    ToastUtils.showShort("头像上传失败，请重试！");
                }
            });

        }
    }

    /**
     * 注册
     */
    private void registerUser(FormBody formBody) {

        // Both regist branches funnel here; the outcome goes to registListener, which regist must
        // have set first.
        UserApi userApi = RetrofitManager.getLogin().create(UserApi.class);
        Call<DataCodeMsg> call = userApi.getRegisterUser(formBody);
        call.enqueue(new BaseCallback<DataCodeMsg>() {
            @Override
            public void onResponse(Call<DataCodeMsg> call, Response<DataCodeMsg> response) {
                DataCodeMsg dataCodeMsg = response.body();
                // A null body only toasts; no listener call follows.
                if (dataCodeMsg == null) {
                    ToastUtils.showShort("网络错误");
                    return;
                }
                LogUtils.e(dataCodeMsg.toString());
                // Only code "0" is a registration; a refusal such as a taken phone fails.
                if ("0".equals(dataCodeMsg.getCode())) {
                    registListener.registSuccess();
                } else {
                    registListener.registFail();
                }
            }

            @Override
            public void onFailure(Call<DataCodeMsg> call, Throwable t) {
                super.onFailure(call, t);
                // A transport failure only toasts and prints the stack trace; the listener is not
                // called.
                ToastUtils.showShort("网络错误");
                t.printStackTrace();
            }
        });
    }


    /**
     * Uses the bitmap's full size with offset 0,0. For example, a 200x150 bitmap gives
     * "avatar/upload?w=200&h=150&x=0&y=0", and a null bitmap gives an empty string.
     */
    private String getUploadAvatarUrl(Bitmap bitmap) {
        String url;
        if (bitmap == null) {
            url = "";
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            url = "avatar/upload?w=" + w + "&h=" + h + "&x=0&y=0";
        }

        return url;
    }

    private RequestBody getUploadAvatarParams(Bitmap img) {
        //把压缩后的数据存放到baos中
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting; the whole image is encoded into memory before
        // sending, so the buffer grows with the bitmap's size.
        img.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] buffer = baos.toByteArray();

        // The bytes are labelled with the generic octet-stream type, not an image type.
        return RequestBody.create(
                MediaType.parse("application/octet-stream"), buffer);
    }
}
