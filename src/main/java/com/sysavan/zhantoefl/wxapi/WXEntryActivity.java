/*
 * Receives the result of a WeChat authorization and exchanges its code for an access token and
 * openid. It then fetches the WeChat user with them and hands that user to LoginModel. The
 * requests run one after the other, each started in the previous one's callback. The activity
 * finishes when either step returns no usable body, or when the login listener reports success or
 * failure.
 */
package com.sysavan.zhantoefl.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.sysavan.zhantoefl.bean.WxLoginSecret;
import com.sysavan.zhantoefl.bean.login.WechatUser;
import com.sysavan.zhantoefl.constant.GlobalParams;
import com.sysavan.zhantoefl.listener.OnLoginListener;
import com.sysavan.zhantoefl.model.LoginModel;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.UserApi;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 微信授权回调：用 code 换 access_token，取微信用户信息后第三方登录，完成后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, OnLoginListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the response from the launching intent and passes it to onResp on
        // this activity.
        WXAPIFactory.createWXAPI(this, GlobalParams.WEIXIN_APP_KEY, false).handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        final UserApi userApi = RetrofitManager.wxLogin().create(UserApi.class);
        // The response is read as a SendAuth.Resp for its code, and the grant type
        // authorization_code asks for a code-for-token exchange.
        Call<WxLoginSecret> secretCall = userApi.getWxLoginSecret(GlobalParams.WEIXIN_APP_KEY,
                GlobalParams.WEIXIN_APP_SECRET, ((SendAuth.Resp) resp).code, "authorization_code");
        secretCall.enqueue(new BaseCallback<WxLoginSecret>() {
            @Override
            public void onResponse(Call<WxLoginSecret> call, Response<WxLoginSecret> response) {
                WxLoginSecret secret = response.body();
                //code 无效时不登录
                if (secret == null || secret.getOpenid() == null) {
                    finish();
                    return;
                }
                userApi.getWxLogin(secret.getAccess_token(), secret.getOpenid()).enqueue(new BaseCallback<WechatUser>() {
                    @Override
                    public void onResponse(Call<WechatUser> call, Response<WechatUser> response) {
                        WechatUser user = response.body();
                        //用户信息获取失败时不登录
                        if (user == null) {
                            finish();
                            return;
                        }
                        // This activity is the login listener, so the login result reaches
                        // loginFail or loginSuccess, and both of them finish it.
                        new LoginModel().loginByWechat(user, WXEntryActivity.this);
                    }
                });
            }
        });
    }

    @Override
    public void loginFail() {
        finish();
    }

    @Override
    public void loginSuccess() {
        finish();
    }
}
