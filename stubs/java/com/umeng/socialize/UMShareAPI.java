// Stand-in for the Umeng social SDK's entry point: authorizes with this device's account of the platform and answers on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** Answers onComplete(platform, 0, {uid, access_token, expires_in}); an unconfigured platform gets onError. */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("umeng_stub", Context.MODE_PRIVATE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!PlatformConfig.isConfigured(platform)) {
                    listener.onError(platform, 0, new IllegalStateException(platform + " is not configured"));
                    return;
                }
                String key = "uid_" + platform;
                if (!prefs.contains(key)) {
                    prefs.edit().putString(key, String.valueOf(1000000000L + new Random().nextInt(999999999))).commit();
                }
                Map<String, String> data = new HashMap<String, String>();
                data.put("uid", prefs.getString(key, ""));
                data.put("access_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
                data.put("expires_in", "157679999");
                listener.onComplete(platform, 0, data);
            }
        });
    }

    /** The stand-in answers directly, so there is no result of another app to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
