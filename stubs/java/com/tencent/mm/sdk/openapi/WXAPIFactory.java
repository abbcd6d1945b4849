// Stand-in for the WeChat SDK's factory: WeChat counts as installed when the package manager knows com.tencent.mm; requests go nowhere further.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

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

            /** WeChat would answer the app's wxapi.WXEntryActivity, which this app does not have. */
            @Override
            public boolean sendReq(BaseReq req) {
                return registeredId != null && isWXAppInstalled();
            }
        };
    }
}
