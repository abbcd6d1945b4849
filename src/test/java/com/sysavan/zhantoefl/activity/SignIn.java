package com.sysavan.zhantoefl.activity;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** Makes an account on the stand-in (captcha, check, sign-up) and signs it in as the app's user. */
final class SignIn {

    static void newUser(String phone) throws Exception {
        String user = "http://api.learnsite.example/user/mobile/";
        post(user + "captchaPhone", "phone=" + phone + "&type=new");
        String code = JsonParser.parseString(StubServer.get("/_stub/captcha?phone=" + phone))
                .getAsJsonObject().get("code").getAsString();
        post(user + "captchaPhone/check", "phone=" + phone + "&captcha=" + code);
        post(user + "signup", "phone=" + phone + "&password=secret1");
        ZhanToeflApp.login(new Gson().fromJson(post(user + "signin", "account=" + phone + "&password=secret1"),
                ResponseLoginBean.class));
    }

    static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
