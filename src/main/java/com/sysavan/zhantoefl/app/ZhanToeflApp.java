/*
 * Sets up process-wide services when the application starts and acts as a static gateway to the
 * signed-in user. onCreate stores this instance and context in static fields, then initialises
 * helper utilities, social sharing, the HTTP client, the image loader, document styles, JPush and
 * the Meiqia chat SDK in a fixed sequence. The user record is kept as Gson JSON in preferences
 * under one key: login writes it and logOut blanks it. getLoginUser and each field getter re-read
 * and re-parse it on every call, so no user state is cached in memory.
 */
package com.sysavan.zhantoefl.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;
import com.sysavan.zhantoefl.constant.GlobalParams;
import com.sysavan.zhantoefl.markdown.HtmlFactory;
import com.sysavan.zhantoefl.network.HttpClient;
import com.sysavan.zhantoefl.utils.ContextUtil;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.utils.PreferenceUtils;
import com.sysavan.zhantoefl.utils.ScreenUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;

import java.io.File;

public class ZhanToeflApp extends Application {

    /**
     * Preference key shared by login, getLoginUser and logOut; renaming it would orphan any record
     * saved under the old key.
     */
    private static final String LOGIN = "login";
    private static Context mApplicationContext;
    private static ZhanToeflApp zhanToeflApp;
    /**
     * Set once in onCreate from JPush and not refreshed anywhere in this class; null until
     * onCreate runs.
     */
    public static String registrationId;

    @Override
    public void onCreate() {
        MultiDex.install(this);
        super.onCreate();
        // The static fields are assigned before the setup calls below, so from here on getContext
        // and getInstance return this object.
        mApplicationContext = this;
        zhanToeflApp = this;
        ContextUtil.init(this);
        ScreenUtil.init(this);

        initUmengShare();//分享
        HttpClient.initOkHttpClient();
        initImageLoaderCache();
        HtmlFactory.loadDocumentStyle();
        //初始化JPush
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        registrationId = JPushInterface.getRegistrationID(this);
        LogUtils.e("极光推送设备id：" + JPushInterface.getRegistrationID(this));
        // The "Push" flag defaults to true, so with no stored choice push is resumed; only a saved
        // false stops it.
        boolean isPush = PreferenceUtils.getPrefBoolean(this, "Push", true);
        if (isPush) {
            JPushInterface.resumePush(this);
        } else {
            //如果设置为不推送，则停止JPush
            JPushInterface.stopPush(this);
        }
        initMeiqiaSDK();
    }

    // 在线客服 SDK 初始化
    private void initMeiqiaSDK() {
        MQManager.setDebugMode(LogUtils.isAllowLog);// 调试模式跟随日志开关
        //渠道客服初始化
        String appKey = "YOUR_MEIQIA_APP_KEY";
        // Both callbacks only log, so onCreate neither waits for the chat SDK's init result nor
        // reacts to it.
        MQConfig.init(this, appKey, new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {
                LogUtils.e("meiqia init success");
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtils.e("meiqia init fail");
            }
        });

        //更改美洽主题色
        MQConfig.ui.titleBackgroundResId = R.color.color_34495e;
        MQConfig.ui.backArrowIconResId = R.mipmap.white_back_icon;
        MQConfig.ui.titleTextColorResId = R.color.color_ffffff;
    }

    //友盟分享
    void initUmengShare() {
        PlatformConfig.setWeixin(GlobalParams.WEIXIN_APP_KEY, GlobalParams.WEIXIN_APP_SECRET);
        PlatformConfig.setSinaWeibo(GlobalParams.SINA_APP_KEY, GlobalParams.SINA_APP_SECRET);
        Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
        PlatformConfig.setQQZone(GlobalParams.QQZONE_APP_KEY, GlobalParams.QQZONE_APP_SECRET);
    }

    /**
     * Files go to the directory StorageUtils resolves for the path ImageLoader/Cache, with no size
     * cap and hash-code file names. The memory cache holds weak references. Images are bounded at
     * 720x1280 for both caches, so a 1440x2560 picture is kept at most 720x1280. ImageLoader must
     * be initialised before any image load, and onCreate calls this at startup.
     */
    public void initImageLoaderCache() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(
                getApplicationContext(), "ImageLoader/Cache");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).memoryCacheExtraOptions(720, 1280)
                .diskCacheExtraOptions(720, 1280, null)
                .memoryCache(new WeakMemoryCache())
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(
                        new BaseImageDownloader(getApplicationContext()))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns null if read before onCreate has run, and every preference-backed static method
     * below depends on it.
     */
    public static Context getContext() {
        return mApplicationContext;
    }

    /**
     * 登录成功后，保存用户信息
     */
    public static void login(ResponseLoginBean user) {
        // Replaces any earlier record outright; the whole bean is serialised, and that JSON is
        // what getLoginUser parses back.
        PreferenceUtils.setPrefString(getContext(), LOGIN, new Gson().toJson(user));
        //需要刷新首页我的课程的数据
        GlobalParams.isNeedRefreshMineLesson = true;
    }

    /**
     * 获取用户信息
     *
     * @return user
     */
    public static ResponseLoginBean getLoginUser() {
        Gson gson = new Gson();
        String s = PreferenceUtils.getPrefString(getContext(), LOGIN, "");
        // Parses on every call; stored text that is not valid JSON for ResponseLoginBean makes
        // Gson throw, and the exception passes through every getter built on this method.
        return gson.fromJson(s, ResponseLoginBean.class);
    }

    public static String getToken() {
        ResponseLoginBean.UserData data = getUserData();
        if (data != null) {
            return data.getToken();
        }
        return "";
    }

    /**
     * Yields null when no user is stored; each public getter below turns that null into its own
     * default: "" for strings, 0 for the id and false for isThird.
     */
    private static ResponseLoginBean.UserData getUserData() {
        ResponseLoginBean userBean = getLoginUser();
        if (userBean != null) {
            return userBean.getData();
        }
        return null;
    }

    public static String getPhone() {
        ResponseLoginBean.UserData data = getUserData();
        if (data != null) {
            return data.getPhone();
        }
        return "";
    }

    public static boolean isThird() {
        ResponseLoginBean.UserData data = getUserData();
        if (data != null) {
            return data.getThird();
        }
        return false;
    }

    public static String getNickname() {
        ResponseLoginBean.UserData data = getUserData();
        if (data != null) {
            return data.getNickname();
        }
        return "";
    }

    public static int getLoginUserId() {
        ResponseLoginBean.UserData data = getUserData();
        if (data != null) {
            return data.getId();
        }
        return 0;
    }

    public static String getAvatar() {
        ResponseLoginBean.UserData data = getUserData();
        if (data != null) {
            return data.getAvatar();
        }
        return "";
    }

    /**
     * 用户退出
     */
    public static void logOut() {
        //退出登录，需要把意向信息及能力测试的状态重置
        PreferenceUtils.setPrefBoolean(getContext(), "intent_info", false);
        PreferenceUtils.setPrefBoolean(getContext(), "test_ability", false);
        // Writing "" instead of removing the key makes getLoginUser return null, which isLogin reads
        // as logged out.
        PreferenceUtils.setPrefString(getContext(), LOGIN, "");
    }

    /**
     * 判断用户是否登录
     *
     * @return true 已登录 false 未登录
     */
    public static boolean isLogin() {
        // Only checks that a record parses to a non-null object; its data part may still be null,
        // and then isLogin is true while getToken returns "".
        ResponseLoginBean user = getLoginUser();
        return user != null;
    }

    /**
     * When logged out, shows a toast, opens the login screen from the given context and returns
     * false so the caller can abort its action; when logged in, it has no side effects.
     */
    public static boolean isLoginForResult(Context context) {
        boolean isLogin = true;
        if (!isLogin()) {
            isLogin = false;
            ToastUtils.showShort("请先去登录哟");
            LaunchOperate.openLoginActivity(context);
        }
        return isLogin;
    }

    /**
     * This creates a plain instance only when none was stored; onCreate assigns the
     * framework-created application to this field.
     */
    public static ZhanToeflApp getInstance() {
        if (zhanToeflApp == null)
            zhanToeflApp = new ZhanToeflApp();
        return zhanToeflApp;
    }
}
