package com.sysavan.zhantoefl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The tests' way to the backend stand-in (stubs/server): starts it when its port is free, reads its captcha
 * inbox, and idles the main looper until a network result shows.
 */
public final class StubServer {

    public static final int PORT = Integer.getInteger("http.proxyPort", 18089);
    private static final AtomicLong NEXT_PHONE = new AtomicLong(System.currentTimeMillis() * 10);

    private StubServer() {
    }

    public static synchronized void ensureRunning() {
        if (reachable()) {
            return;
        }
        try {
            File dir = new File(System.getProperty("stub.dir", "stubs/server"));
            final Process process = new ProcessBuilder("python3", new File(dir, "server.py").getPath(),
                    String.valueOf(PORT)).redirectErrorStream(true)
                    .redirectOutput(new File(System.getProperty("java.io.tmpdir"), "zhantoefl-stub.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            for (int i = 0; i < 100 && !reachable(); i++) {
                Thread.sleep(100);
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    private static boolean reachable() {
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A GET on the stand-in's own paths (not proxied), e.g. "/_stub/captcha?phone=13800000000". */
    public static String get(String path) throws Exception {
        return read((HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path).openConnection(Proxy.NO_PROXY));
    }

    /** A GET of an app URL through the stand-in, as the app sends it. */
    public static String fetch(String url) throws Exception {
        return read(open(url));
    }

    /** A form POST to an app URL through the stand-in, as the app sends it. */
    public static String post(String url, String form) throws Exception {
        HttpURLConnection c = open(url);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        return read(c);
    }

    private static HttpURLConnection open(String url) throws Exception {
        return (HttpURLConnection) new URL(url).openConnection(
                new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", PORT)));
    }

    private static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** A mobile number no test has used yet. */
    public static String newPhone() {
        return "139" + String.format("%08d", NEXT_PHONE.incrementAndGet() % 100000000L);
    }

    /** Makes an account at the stand-in and stores it as the app's logged-in user. */
    public static ResponseLoginBean signIn(String phone) throws Exception {
        return signIn(phone, "123456");
    }

    /** Signs the phone in (making the account if it has none) and stores it as the app's logged-in user. */
    public static ResponseLoginBean signIn(String phone, String password) throws Exception {
        ensureRunning();
        ResponseLoginBean user = new Gson().fromJson(get("/_stub/login?phone=" + phone + "&password=" + password),
                ResponseLoginBean.class);
        ZhanToeflApp.login(user);
        return user;
    }

    /**
     * Runs the main looper, 50 ms of its clock a step, and lets the network threads answer, until the condition
     * holds; at most 500 steps.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }
}
