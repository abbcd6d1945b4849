/*
 * Drives third-party sign-in through QQ, WeChat and Weibo and turns each one into a single form
 * post to the login server. Each platform flow first gets an id, a nickname and an avatar from its
 * SDK or API. It then calls loginByThird, whose reply goes to loginCompleted, which stores the
 * session on success. Results are reported through the OnLoginListener held in one field. The
 * login entry points set that field before starting, so a later call replaces the listener of an
 * earlier, unfinished flow. WeChat is split in two: authorWechat only sends the auth request, and
 * loginByWechat is called later with the fetched user.
 */
package com.sysavan.zhantoefl.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;
import com.sysavan.zhantoefl.bean.login.AccessTokenKeeper;
import com.sysavan.zhantoefl.bean.login.QQUser;
import com.sysavan.zhantoefl.bean.login.WechatUser;
import com.sysavan.zhantoefl.bean.login.WeiBoUser;
import com.sysavan.zhantoefl.constant.GlobalParams;
import com.sysavan.zhantoefl.listener.OnLoginListener;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.UserApi;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.utils.PreferenceUtils;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * desc      ：登录model
 */

public class LoginModel {

    /**
     * CGROUP is the value sent in the group field. The *_TYPE values name the platform in the type
     * field.
     */
    private final String CGROUP = "C";
    private final String GROUP = "group";
    private final String ACCOUNT = "account";
    private final String PASSWORD = "password";
    private final String SOURCE = "source";
    private final String TYPE = "type";
    private final String UUID = "uuid";
    private final String NICKNAME = "nickname";
    private final String AVATAR = "avatar";
    private final String BAIDU_TYPE = "baidu";
    private final String WEIXIN_TYPE = "weixin";
    private final String QQ_TYPE = "qq";
    private final String WEIBO_TYPE = "weibo";

    /**
     * Shared by all flows and by the inner listener classes. It must be set before any path that
     * reports through it, including a direct call to loginCompleted.
     */
    private OnLoginListener mOnLoginListener;

    public void loginByQQ(final Activity context, OnLoginListener loginListener) {

        // Assigned before the SDK call, because every callback reads the field rather than the
        // parameter.
        mOnLoginListener = loginListener;

        //初始化qq授权
        final Tencent mTencent = Tencent.createInstance(GlobalParams.QQZONE_APP_KEY,
                context);
        // QQ sign-in takes two steps. First the auth listener receives the token data. Then a
        // user-info request, made with that token, delivers the nickname and avatar to
        // QQLoginListener.
        mTencent.login(context, "all", new QQAuthorListener() {
            @Override
            protected void doComplete(QQUser values) {
                //设置授权数据，为了下面获取用户信息作准备
                mTencent.setAccessToken(values.getAccess_token(), values.getExpires_in());
                // The token and the open id must both be on the Tencent instance before UserInfo
                // is built from its QQToken.
                mTencent.setOpenId(values.getOpenid());
                //获取qq用户信息，并登录
                UserInfo mInfo = new UserInfo(context, mTencent.getQQToken());
                // The open id from the auth step, not any field of the user-info reply, becomes
                // the uuid sent to the server.
                mInfo.getUserInfo(new QQLoginListener(values.getOpenid()));
            }
        });
    }

    /**
     * 微信授权
     */
    public void authorWechat(Activity context) {
        // If WeChat is not installed, only a toast is shown. No listener is involved, because this
        // method takes none.
        IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(context, GlobalParams.WEIXIN_APP_KEY, false);
        if (!mWeixinAPI.isWXAppInstalled()) {
            ToastUtils.showShort("请先安装微信");
        } else {
            mWeixinAPI.registerApp(GlobalParams.WEIXIN_APP_KEY);
            SendAuth.Req req = new SendAuth.Req();
            // The request asks for profile access. This method does not wait for an answer; the
            // resulting user must later be passed to loginByWechat.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            mWeixinAPI.sendReq(req);
        }
    }

    /**
     * 微信登录
     *
     * @param wechatUser
     */
    public void loginByWechat(WechatUser wechatUser, OnLoginListener loginListener) {
        mOnLoginListener = loginListener;

        // The union id is sent as the uuid, together with the nickname and the head image URL.
        loginByThird(WEIXIN_TYPE, wechatUser.getUnionid(), wechatUser.getNickname(), wechatUser.getHeadimgurl());
    }

    /**
     * 微博登录
     */
    public void loginBySina(final Activity context, UMShareAPI umShareAPI, OnLoginListener loginListener) {
        mOnLoginListener = loginListener;
        umShareAPI.doOauthVerify(context, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Both a status of 0 and a non-null map are required. Anything else is reported as
                // a Weibo login error.
                if (i == 0 && map != null) {
                    // The auth map is stored first, because the next lines read token and uId back
                    // from AccessTokenKeeper's static fields.
                    AccessTokenKeeper.writeAccessToken(context, map);
                    UserApi userApi = RetrofitManager.getWeiBoUser().create(UserApi.class);
                    Call<WeiBoUser> mWbUser = userApi.getWbUser(AccessTokenKeeper.token, AccessTokenKeeper.uId);
                    mWbUser.enqueue(new BaseCallback<WeiBoUser>() {
                        @Override
                        public void onResponse(Call<WeiBoUser> call, Response<WeiBoUser> response) {
                            WeiBoUser mBody = response.body();
                            if (mBody == null) {
                                ToastUtils.showShort("登录失败，请用其他方式登录");
                                mOnLoginListener.loginFail();
                                return;
                            }
                            // uId is read again from the static field when the response arrives,
                            // not captured earlier.
                            loginByThird(WEIBO_TYPE, AccessTokenKeeper.uId, mBody.getScreen_name(), mBody.getAvatar_large());
                        }

                        @Override
                        public void onFailure(Call<WeiBoUser> call, Throwable t) {
                            ToastUtils.showShort("登录失败，请用其他方式登录");
                            mOnLoginListener.loginFail();
                        }
                    });

                } else {
                    ToastUtils.showShort("微博登录错误");
                    mOnLoginListener.loginFail();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                LogUtils.e(throwable.getMessage());
                ToastUtils.showShort("微博授权错误");
                mOnLoginListener.loginFail();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtils.showShort("登录失败，请用其他方式登录");
                mOnLoginListener.loginFail();
            }
        });

    }


    /**
     * 第三方登录
     *
     * @param qq_type
     * @param mQQUserId
     * @param nickname
     * @param figureurl_qq_1
     */
    private void loginByThird(String qq_type, String mQQUserId, String nickname, String figureurl_qq_1) {
        // Despite the parameter names, this serves all three platforms. The first argument is the
        // platform type value and the second is that platform's user id. The group, from and
        // source fields are fixed.
        FormBody thirdLoginData = new FormBody.Builder()
                .add(GROUP, CGROUP)
                .add("from", "toefl")
                .add(SOURCE, "android")
                .add(TYPE, qq_type)
                .add(UUID, mQQUserId)
                .add(NICKNAME, nickname)
                .add(AVATAR, figureurl_qq_1)
                .build();
        UserApi userApi = RetrofitManager.getLogin().create(UserApi.class);
        Call<ResponseLoginBean> responseLoginBeanCall = userApi.getThirdLogin(thirdLoginData);
        responseLoginBeanCall.enqueue(new BaseCallback<ResponseLoginBean>() {
            @Override
            public void onResponse(Call<ResponseLoginBean> call, Response<ResponseLoginBean> response) {
                ResponseLoginBean loginBean = response.body();
                // The body may be null for a non-2xx reply; loginCompleted handles that case in
                // its catch.
                loginCompleted(loginBean);
            }

            @Override
            public void onFailure(Call<ResponseLoginBean> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtils.showShort("网络错误");
                mOnLoginListener.loginFail();
            }
        });
    }

    /**
     * 登录数据处理成功，保存登录信息
     *
     * @param responseLoginBean
     */
    public void loginCompleted(ResponseLoginBean responseLoginBean) {
        // This flag is set before the result is checked, so it is true even after a failed login.
        GlobalParams.isNeedRefreshMineLesson = true;
        // A null bean, a null code or null data throws inside the try and ends in the catch as a
        // failure.
        try {
            // Any code other than "0" is a refusal from the server, and its msg is shown to the
            // user.
            if (!responseLoginBean.getCode().equals("0")) {
                ToastUtils.showShort(responseLoginBean.getMsg());
                mOnLoginListener.loginFail();
            } else {
                ZhanToeflApp.login(responseLoginBean);
                // After the session is stored, the phone from the reply is saved under the
                // userName preference.
                PreferenceUtils.setPrefString(ZhanToeflApp.getContext(), "userName", responseLoginBean.getData().getPhone());
                mOnLoginListener.loginSuccess();
            }
        } catch (Exception e) {
            // A null bean carries no message, so in that case only loginFail is called.
            String noticeMsg = responseLoginBean == null ? null : responseLoginBean.getMsg();
            if (!TextUtils.isEmpty(noticeMsg)) {
                ToastUtils.showShort(noticeMsg);
            }
            mOnLoginListener.loginFail();
            e.printStackTrace();
        }
    }

    //判断是否登录
    public static boolean isLoginForResult(Context context) {
        // Static, so it can be used without a LoginModel. When the user is not logged in, it opens
        // the login screen and returns false.
        if (!ZhanToeflApp.isLogin()) {
            ToastUtils.showShort("请先去登录哟");
            LaunchOperate.openLoginActivity(context);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Receives the QQ user-info reply. The open id is passed in from the auth step because this
     * reply is read only for the nickname and avatar.
     */
    private class QQLoginListener implements IUiListener {
        private String mQQUserId;

        public QQLoginListener(String openid) {
            mQQUserId = openid;
        }

        @Override
        public void onComplete(Object o) {
            // A null result only shows a toast; the listener is not called on this path.
            if (o == null) {
                ToastUtils.showShort("获取QQ账号信息失败");
            } else {
                // The SDK result is turned into a string and parsed with Gson into QQUser.
                QQUser qqUser = new Gson().fromJson(o.toString(), QQUser.class);
                loginByThird(QQ_TYPE, mQQUserId, qqUser.getNickname(), qqUser.getFigureurl_qq_1());
            }
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showShort("获取QQ账号信息出错");
            mOnLoginListener.loginFail();
        }

        @Override
        public void onCancel() {
            ToastUtils.showShort("取消获取QQ账号信息");
            mOnLoginListener.loginFail();
        }
    }

    /**
     * Base listener for the QQ auth step. It parses the SDK result into QQUser and hands it to
     * doComplete, while error and cancel report failure through the shared listener.
     */
    private abstract class QQAuthorListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // As with the info step, a null result only shows a toast and does not call the
            // listener.
            if (o == null) {
                ToastUtils.showShort("QQ授权失败");
            } else {
                QQUser values = new Gson().fromJson(o.toString(), QQUser.class);
                doComplete(values);
            }
        }

        @Override
        public void onError(UiError e) {
            ToastUtils.showShort("QQ授权失败");
            mOnLoginListener.loginFail();
        }

        @Override
        public void onCancel() {
            ToastUtils.showShort("登录失败，请用其他方式登录");
            mOnLoginListener.loginFail();
        }

        /**
         * Called only with a parsed result built from a non-null SDK value.
         */
        protected abstract void doComplete(QQUser values);
    }
}
