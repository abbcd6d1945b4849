/*
 * Builds a Cookie header value from a per-install id kept in preferences and the current login
 * token.
 */
package com.sysavan.zhantoefl.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sysavan.zhantoefl.app.ZhanToeflApp;

import java.util.UUID;

public class CookieUtil {

    private static final String COOKIE_ID = "cookie_id";

    /**
     * 请求带的 Cookie：本机标识（首次生成后保存）和登录 token，如 "cookie_id=9f0c...; token=abc"
     */
    public static String createCookie() {
        Context context = ContextUtil.getInstance();
        String cookieId = PreferenceUtils.getPrefString(context, COOKIE_ID, "");
        if (TextUtils.isEmpty(cookieId)) {
            // Generated once, as a random UUID without its four hyphens (32 hex characters), and
            // saved so later calls reuse it.
            cookieId = UUID.randomUUID().toString().replaceAll("-", "");
            PreferenceUtils.setPrefString(context, COOKIE_ID, cookieId);
        }
        return COOKIE_ID + "=" + cookieId + "; token=" + ZhanToeflApp.getToken();
    }
}
