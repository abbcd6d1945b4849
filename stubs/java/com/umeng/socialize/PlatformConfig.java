// Stand-in for the Umeng social SDK's platform keys: remembers which platforms the app configured.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    static final Map<SHARE_MEDIA, String> keys = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);

    /**
     * This stub ignores appSecret and keeps only the app id, while Umeng's PlatformConfig stores
     * both.
     */
    public static void setWeixin(String appId, String appSecret) {
        keys.put(SHARE_MEDIA.WEIXIN, appId);
        keys.put(SHARE_MEDIA.WEIXIN_CIRCLE, appId);
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        keys.put(SHARE_MEDIA.SINA, appKey);
    }

    public static void setQQZone(String appId, String appKey) {
        keys.put(SHARE_MEDIA.QQ, appId);
    }

    static boolean isConfigured(SHARE_MEDIA platform) {
        return keys.get(platform) != null;
    }
}
