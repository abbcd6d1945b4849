/*
 * Reports network state using the context from ContextUtil.getInstance(). The general check is
 * passed on to Utilitys, while the Wi-Fi and mobile checks compare the type of the active network
 * in ConnectivityManager.
 */
package com.sysavan.zhantoefl.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断
 */
public class NetUtil {

    public static boolean isNetworkConnected() {
        return Utilitys.isNetworkConnected(ContextUtil.getInstance());
    }

    public static boolean isWifiConnected() {
        return isConnected(ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected() {
        return isConnected(ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(int type) {
        ConnectivityManager manager = (ConnectivityManager) ContextUtil.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null and the result is false. Only
        // the active network is examined, so on Wi-Fi isMobileConnected is false even when mobile
        // data is switched on.
        return info != null && info.getType() == type && info.isConnected();
    }
}
