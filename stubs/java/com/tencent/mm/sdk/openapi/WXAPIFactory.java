// Stand-in for the WeChat SDK's factory: WeChat counts as installed when the package manager knows com.tencent.mm; sign-in codes come from the stand-in server.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONObject;

import java.net.URL;
import java.util.Scanner;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredId;

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String id) {
                registeredId = id;
                return isWXAppInstalled();
            }

            /** As WeChat does: answers a SendAuth.Req by starting the app's wxapi.WXEntryActivity with a code WeChat issued. */
            @Override
            public boolean sendReq(BaseReq req) {
                if (registeredId == null || !isWXAppInstalled()) {
                    return false;
                }
                // Unlike the WeChat SDK, which opens WeChat for the user to approve, this stub
                // fetches the code over the network itself.
                new Thread(() -> {
                    try (Scanner in = new Scanner(new URL("https://open.weixin.qq.com/connect/oauth2/authorize?appid="
                            + registeredId).openStream(), "UTF-8").useDelimiter("\\A")) {
                        Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                                .putExtra("code", new JSONObject(in.next()).getString("code"));
                        new Handler(Looper.getMainLooper()).post(() -> context.startActivity(intent));
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }).start();
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = intent.getStringExtra("code");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
