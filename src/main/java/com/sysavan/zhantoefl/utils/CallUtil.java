/*
 * Opens the dialer with the number filled in; ACTION_DIAL needs no call permission and leaves
 * placing the call to the user.
 */
package com.sysavan.zhantoefl.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallUtil {

    /**
     * 打开拨号界面并填入号码
     */
    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
