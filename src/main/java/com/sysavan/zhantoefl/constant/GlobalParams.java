/*
 * Holds static constants for the login and share platforms, plus mutable static flags that any
 * screen can read and write. The flags live only in memory, so each new process starts from the
 * initializers shown.
 */
package com.sysavan.zhantoefl.constant;

/**
 * 全局参数：第三方平台的 key，以及运行中共享的开关
 */
public class GlobalParams {
    // 微信
    public static final String WEIXIN_APP_KEY = "wx0000000000000000";
    /**
     * Used together with the key above; each platform's pair must belong to the same registration.
     */
    public static final String WEIXIN_APP_SECRET = "00000000000000000000000000000000";
    // 新浪微博
    public static final String SINA_APP_KEY = "0000000000";
    public static final String SINA_APP_SECRET = "00000000000000000000000000000000";
    // QQ
    public static final String QQZONE_APP_KEY = "1100000000";
    public static final String QQZONE_APP_SECRET = "0000000000000000";

    // 非 Wifi 网络下也直接播放视频（设置页，偏好 "Wifi"）
    public static boolean isChooseWifi = false;
    // 接收推送（设置页，偏好 "Push"）
    public static boolean isChoosePush = true;
    // 登录后需要刷新"我的课程"
    public static boolean isNeedRefreshMineLesson = false;
    // 分享返回后，视频页显示广告层
    public static boolean isShareContent = false;
}
