/*
 * Builds the User-Agent text once from the version name, the Android release and the device model,
 * then returns the cached string on later calls, whatever context is passed.
 */
package com.sysavan.zhantoefl.utils;

import android.content.Context;
import android.os.Build;

public class UserAgentUtils {

    private static String userAgent;

    /**
     * 如 "ZhanToefl/1.0.0 (Android 9; MI 8)"
     */
    public static String getUserAgent(Context context) {
        if (userAgent == null) {
            userAgent = "ZhanToefl/" + VersionUtils.getVersionName(context)
                    + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return userAgent;
    }
}
