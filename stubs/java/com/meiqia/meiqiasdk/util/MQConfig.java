// Stand-in for the Meiqia SDK's config: registers the app key and keeps this device's client id and the chat screen's colours.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

public class MQConfig {

    public static final UI ui = new UI();

    public static class UI {
        public int titleBackgroundResId;
        public int backArrowIconResId;
        public int titleTextColorResId;
    }

    /** Answers on the main thread with the device's client id, made once and kept. */
    public static void init(Context context, final String key, final OnInitCallback callback) {
        final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("meiqia_stub", Context.MODE_PRIVATE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(key)) {
                    callback.onFailure(-1, "app key is empty");
                    return;
                }
                String clientId = prefs.getString("client_id", null);
                if (clientId == null) {
                    clientId = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("client_id", clientId).commit();
                }
                if (MQManager.isDebugMode()) {
                    Log.d("Meiqia", "init " + key + " client " + clientId);
                }
                callback.onSuccess(clientId);
            }
        });
    }
}
