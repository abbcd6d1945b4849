// Stand-in for the Tencent QQ SDK's user info request: answers the signed-in account's profile on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Without a token and open id it answers onError(100030), as QQ does for an unauthorized call. */
    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openId = token.getOpenId();
                if (TextUtils.isEmpty(token.getAccessToken()) || TextUtils.isEmpty(openId)) {
                    listener.onError(new UiError(100030, "user not authorized", null));
                    return;
                }
                String figure = "http://q.qlogo.cn/qqapp/" + token.getAppId() + "/" + openId + "/";
                JSONObject answer = new JSONObject();
                try {
                    answer.put("ret", 0);
                    answer.put("msg", "");
                    answer.put("nickname", "QQ用户" + openId.substring(openId.length() - 4));
                    answer.put("gender", "男");
                    answer.put("figureurl_qq_1", figure + "40");
                    answer.put("figureurl_qq_2", figure + "100");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(answer);
            }
        });
    }
}
