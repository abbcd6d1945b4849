/*
 * Reads this app's own package info to give its version name, its version code, or its label
 * joined with the version name. Each method catches lookup errors and returns an empty string or 0
 * instead.
 */
package com.sysavan.zhantoefl.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtils {


    /**
     * 得到一个安装包的版本号 名称
     *
     * @param context 上下文
     * @return 版本号的名称
     */
    public static String getVersionInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Joins the app label, a literal V and versionName; a label "Demo" with versionName
            // "2.1" gives "DemoV2.1".
            String pack = packinfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            return pack + "V" + packinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string marks failure, so callers cannot tell it apart from a blank label and
        // version.
        return "";
    }


    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packinfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
