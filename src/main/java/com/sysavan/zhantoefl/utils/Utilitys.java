/*
 * Holds app-wide helpers: the distribution channel name from manifest meta-data, its id looked up
 * in an assets XML file, per-user video file paths, human-readable byte sizes and a network check.
 * The channel name and id are cached in static fields after the first successful lookup, and
 * getChannelId calls getChannel to know which entry to pick.
 */
package com.sysavan.zhantoefl.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.Channel;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Utilitys {
    /**
     * Evaluated once when the class is first loaded, not on each access.
     */
    public static Long TIME = TimeUtil.getTimeDate();
    public static String Channel_Name = null;
    public static String Channel_Id = null;

    /**
     * Returns the cached name if one is set; otherwise reads the UMENG_CHANNEL meta-data entry. If
     * the app has no meta-data or the lookup fails, the "_360" default is returned and cached. If
     * existing meta-data lacks the entry, getString gives null, which is returned and not cached.
     */
    public static String getChannel() {
        if (!TextUtils.isEmpty(Channel_Name)) {
            return Channel_Name;
        }
        String temp = "_360";
        try {
            PackageManager pm = ZhanToeflApp.getContext().getPackageManager();
            if (pm != null) {
                ApplicationInfo ai = pm.getApplicationInfo(ZhanToeflApp.getContext().getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    temp = ai.metaData.getString("UMENG_CHANNEL");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(temp)) {
            Channel_Name = temp;
        }
        return temp;
    }

    /**
     * Parses channel.xml into Channel objects, each built from a channel element with id and name
     * children, and caches the id whose name equals getChannel(). Any exception, including a
     * missing file or a channel without a name, sets the id to "29". If no name matches, null is
     * returned and the next call parses the file again.
     */
    public static String getChannelId() {
        if (!TextUtils.isEmpty(Channel_Id)) {
            return Channel_Id;
        }

        InputStream is = null;
        try {
            is = ContextUtil.getInstance().getAssets().open("channel.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int evenType = parser.getEventType();
            List<Channel> list = null;
            Channel channel = null;
            while (evenType != XmlPullParser.END_DOCUMENT) {
                switch (evenType) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("channel")) {
                            channel = new Channel();
                        } else if (parser.getName().equals("id")) {
                            // Advances to the text node inside the id element, so the value must
                            // be that element's direct text.
                            parser.next();
                            channel.setId(parser.getText());
                        } else if (parser.getName().equals("name")) {
                            parser.next();
                            channel.setName(parser.getText());
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("channel")) {
                            // A channel is added only at its closing tag, so an id or name outside
                            // a channel element hits a null channel and falls into the catch.
                            list.add(channel);
                            channel = null;
                        }

                        break;

                    default:
                        break;
                }
                evenType = parser.next();
            }

            String name = getChannel();
            for (Channel c : list) {
                if (c.name.equals(name)) {
                    Channel_Id = c.id;
                    break;
                }
            }
        } catch (Exception e) {
            Channel_Id = "29";
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return Channel_Id;
    }

    /**
     * Partial download path: external storage, then zhantoefl, the user id, a temp folder, and the
     * url encoded by Md5Utils.encode with .mp4 added.
     */
    public static String getMp4DirTemp(String url) {
        return Environment.getExternalStorageDirectory() + "/zhantoefl/" + ZhanToeflApp.getLoginUserId() + "/temp/" + Md5Utils.encode(url) + ".mp4";
    }

    /**
     * Same file name as getMp4DirTemp but without the temp folder, so the temporary and finished
     * paths for one url differ only by that folder.
     */
    public static String getMp4DirFinish(String url) {
        return Environment.getExternalStorageDirectory() + "/zhantoefl/" + ZhanToeflApp.getLoginUserId() + "/" + Md5Utils.encode(url) + ".mp4";
    }


    /**
     * Integer division picks the unit: 1572864 bytes gives 1.5MB through the two-decimal format,
     * 2047 gives 1KB because the KB branch truncates, and 500 gives 500B.
     */
    public static String size(long size) {
        String fileSizeString = "";
        if (size / (1024 * 1024) > 0) {
            float tmpSize = (float) size / (1024 * 1024);
            DecimalFormat df = new DecimalFormat("#.##");
            fileSizeString = df.format(tmpSize) + "MB";
        } else if (size / 1024 > 0) {
            fileSizeString = (size / 1024) + "KB";
        } else {
            fileSizeString = size + "B";
        }
        return fileSizeString;
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise reports
     * whether the active network is available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // 获取网络连接管理的对象
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
