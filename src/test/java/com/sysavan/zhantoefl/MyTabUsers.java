package com.sysavan.zhantoefl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;

import java.net.URLEncoder;

/** Registers a phone through the stand-in's own account endpoints and stores it as the app's logged-in user. */
public final class MyTabUsers {

    private MyTabUsers() {
    }

    public static ResponseLoginBean signUpAndIn(String phone, String nickname) throws Exception {
        StubServer.ensureRunning();
        post("user/mobile/captchaPhone", "phone=" + phone + "&type=new");
        String code = new Gson().fromJson(StubServer.get("/_stub/captcha?phone=" + phone), JsonObject.class)
                .get("code").getAsString();
        post("user/mobile/captchaPhone/check", "phone=" + phone + "&captcha=" + code);
        post("user/mobile/signup", "phone=" + phone + "&password=secret1&nickname=" + URLEncoder.encode(nickname, "UTF-8"));
        ResponseLoginBean user = new Gson().fromJson(
                post("user/mobile/signin", "account=" + phone + "&password=secret1"), ResponseLoginBean.class);
        ZhanToeflApp.login(user);
        return user;
    }

    /** A form POST to the app's backend host, through the stand-in as the app's requests go. */
    public static String post(String path, String form) throws Exception {
        return StubServer.post("http://api.learnsite.example/" + path, form);
    }
}
