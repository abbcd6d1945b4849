package com.sysavan.zhantoefl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The tests' way to the backend stand-in (stubs/server): starts it when its port is free, reads its captcha
 * inbox, and idles the main looper until a network result shows.
 */
public final class StubServer {

    public static final int PORT = Integer.getInteger("http.proxyPort", 18089);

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
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path)
                .openConnection(Proxy.NO_PROXY);
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Makes an account at the stand-in and stores it as the app's logged-in user. */
    public static ResponseLoginBean signIn(String phone) throws Exception {
        ResponseLoginBean user = new Gson().fromJson(get("/_stub/login?phone=" + phone + "&password=123456"),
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
