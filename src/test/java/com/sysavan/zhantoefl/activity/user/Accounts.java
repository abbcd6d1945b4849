package com.sysavan.zhantoefl.activity.user;

import com.sysavan.zhantoefl.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

/** Makes accounts at the stand-in, reads its captcha inbox, and calls the account host as the app does. */
final class Accounts {

    private static final String USER_HOST = "http://api.learnsite.example/user/";

    private Accounts() {
    }

    static String captcha(String phone) throws Exception {
        String inbox = StubServer.get("/_stub/captcha?phone=" + phone);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"code\"\\s*:\\s*\"(\\d+)\"").matcher(inbox);
        if (!m.find()) {
            throw new AssertionError("no captcha for " + phone + ": " + inbox);
        }
        return m.group(1);
    }

    /** Makes a ready account at the stand-in. */
    static void register(String phone, String password) throws Exception {
        StubServer.get("/_stub/login?phone=" + phone + "&password=" + password);
    }

    /** A form POST to the account host through the stand-in, as the app sends it. */
    static String post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return StubServer.post(USER_HOST + path, body.toString());
    }

    /** A GET of any app URL through the stand-in. */
    static byte[] fetch(String url) throws Exception {
        return read(open(url));
    }

    private static HttpURLConnection open(String url) throws Exception {
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", StubServer.PORT));
        return (HttpURLConnection) new URL(url).openConnection(proxy);
    }

    private static byte[] read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
