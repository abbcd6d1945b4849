/*
 * Reads basic device facts: the brand, a fixed OS name, the Wi-Fi MAC from sysfs, and the IMEI and
 * line number through the telephony service. The static context is taken from the application once
 * when the class loads, and the telephony methods depend on it.
 */
package com.sysavan.zhantoefl.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sysavan.zhantoefl.app.ZhanToeflApp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

/**
 * 手机的基本信息工具类
 */
public class PhoneInfoUtils {

    /**
     * Set in the static block; it must be non-null before getImei or PhoneNumber is called.
     */
    public static Context context ;

    static {
        context = ZhanToeflApp.getContext();
    }

    /**
     * 获取设备的mac
     *
     * @return 设备的mac
     */
    public static String getMac() {
        String macSerial = null;
        String str = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            // Runs cat as a separate process and reads its standard output instead of calling a
            // platform network API.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            // Only the first line is kept: it is trimmed, its colons are stripped, and the loop
            // ends. With no output, macSerial stays null.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    macSerial = macSerial.replaceAll(":", "");
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        return macSerial;
    }


    /**
     * 手机品牌
     *
     * @return 手机品牌
     */
    public static String getBrand() {
        return Build.MANUFACTURER;
    }


    public static String getImei(){
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getDeviceId();
    }


    public static String getOs(){
        // Constant; the device is not queried.
        return "android";
    }
    public static String PhoneNumber(){
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getLine1Number();
    }

}
