package com.sysavan.zhantoefl.activity.user;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** Makes accounts at the stand-in through the app's own endpoints, and reads captchas from its inbox. */
final class Accounts {

    private static final String USER_HOST = "http://api.learnsite.example/user/";

    private Accounts() {
    }

    /** A fresh mainland mobile number for one test. */
    static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    static String captcha(String phone) throws Exception {
        String inbox = StubServer.get("/_stub/captcha?phone=" + phone);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"captcha\"\\s*:\\s*\"(\\d+)\"").matcher(inbox);
        if (!m.find()) {
            throw new AssertionError("no captcha for " + phone + ": " + inbox);
        }
        return m.group(1);
    }

    /** Registers phone/password as a user would: captcha, check, signup. */
    static void register(String phone, String password) throws Exception {
        post("mobile/captchaPhone", "type", "new", "phone", phone);
        post("mobile/captchaPhone/check", "phone", phone, "captcha", captcha(phone));
        post("mobile/signup", "group", "C", "source", "android-test", "phone", phone, "password", password,
                "nickname", phone, "avatar", "", "detail", "test");
    }

    /** Registers and signs in through mobile/signin, storing the answer as the app's logged-in user. */
    static ResponseLoginBean signIn(String phone, String password) throws Exception {
        register(phone, password);
        ResponseLoginBean user = new Gson().fromJson(
                post("mobile/signin", "from", "toefl", "account", phone, "password", password, "group", "C"),
                ResponseLoginBean.class);
        ZhanToeflApp.login(user);
        return user;
    }

    static String post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", StubServer.PORT));
        HttpURLConnection c = (HttpURLConnection) new URL(USER_HOST + path).openConnection(proxy);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
