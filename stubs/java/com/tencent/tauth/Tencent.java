// Stand-in for the Tencent QQ SDK: signs in with this device's QQ account and answers the listener on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

public class Tencent {

    private final QQToken token;
    private final SharedPreferences prefs;

    private Tencent(String appId, Context context) {
        token = new QQToken(appId);
        prefs = context.getApplicationContext().getSharedPreferences("tencent_stub", Context.MODE_PRIVATE);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Answers onComplete with {"ret":0,"openid","access_token","expires_in"}; the open id stays the same per device. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        // The activity and scope are ignored: this stub answers at once with a made-up token
        // instead of opening QQ for the user to approve, as the QQ SDK does.
        if (!prefs.contains("openid")) {
            prefs.edit().putString("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US)).commit();
        }
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("openid", prefs.getString("openid", ""));
            answer.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US));
            answer.put("expires_in", 7776000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
        return 0;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }
}
