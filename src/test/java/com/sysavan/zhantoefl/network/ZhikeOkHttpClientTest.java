package com.sysavan.zhantoefl.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.sysavan.zhantoefl.network.callback.FileCallBack;
import com.sysavan.zhantoefl.network.callback.StringCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import retrofit2.adapter.rxjava.HttpException;

/**
 * Downloads and uploads through ZhikeOkHttpClient against a local HttpServer; callbacks arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZhikeOkHttpClientTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String baseUrl;
    private String nonProxyHosts;
    private final byte[] audio = new byte[150 * 1024];
    private volatile String uploaded;

    @Before
    public void startServer() throws Exception {
        new Random(7).nextBytes(audio);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/a.mp3", exchange -> {
            exchange.sendResponseHeaders(200, audio.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(audio);
            }
        });
        server.createContext("/upload", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                is.transferTo(body);
            }
            uploaded = exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString(StandardCharsets.ISO_8859_1);
            byte[] reply = "{\"code\":\"0\",\"data\":\"/audio/1.mp4\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        // surefire sends all http through the stand-in's proxy port; this local server is reached directly
        nonProxyHosts = System.getProperty("http.nonProxyHosts");
        System.setProperty("http.nonProxyHosts", "127.0.0.1");
    }

    @After
    public void stopServer() {
        server.stop(0);
        if (nonProxyHosts == null) {
            System.clearProperty("http.nonProxyHosts");
        } else {
            System.setProperty("http.nonProxyHosts", nonProxyHosts);
        }
    }

    private static void idleUntil(Object[] done) throws InterruptedException {
        for (int i = 0; i < 1000 && done[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("callback did not run", done[0]);
    }

    @Test
    public void downloadsFileWithProgressOnMainLooper() throws Exception {
        final String dir = new File(tmp.getRoot(), "listen/").getPath() + "/";
        final List<Float> progress = new ArrayList<>();
        final long[] totals = new long[1];
        final Object[] done = new Object[1];
        final boolean[] onMain = {true};
        ZhikeOkHttpClient.get().url(baseUrl + "/listen/a.mp3").build().execute(new FileCallBack(dir, "a.mp3") {
            @Override
            public void inProgress(float p, long total) {
                onMain[0] &= Looper.myLooper() == Looper.getMainLooper();
                progress.add(p);
                totals[0] = total;
            }

            @Override
            public void onError(Call call, Exception e) {
                done[0] = e;
            }

            @Override
            public void onResponse(File response) {
                onMain[0] &= Looper.myLooper() == Looper.getMainLooper();
                done[0] = response;
            }
        });
        idleUntil(done);

        assertTrue("got " + done[0], done[0] instanceof File);
        File file = (File) done[0];
        assertEquals(new File(dir, "a.mp3"), file);
        assertArrayEquals(audio, Files.readAllBytes(file.toPath()));
        assertTrue(onMain[0]);
        assertTrue(progress.size() > 1);
        assertEquals(audio.length, totals[0]);
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) >= progress.get(i - 1));
        }
    }

    @Test
    public void missingFileEndsInHttpError() throws Exception {
        final Object[] done = new Object[1];
        final String dir = tmp.getRoot().getPath();
        ZhikeOkHttpClient.get().url(baseUrl + "/listen/none.mp3").build().execute(new FileCallBack(dir, "none.mp3") {
            @Override
            public void onError(Call call, Exception e) {
                done[0] = e;
            }

            @Override
            public void onResponse(File response) {
                done[0] = response;
            }
        });
        idleUntil(done);

        assertTrue("got " + done[0], done[0] instanceof HttpException);
        assertEquals(404, ((HttpException) done[0]).code());
        assertFalse(new File(dir, "none.mp3").exists());
    }

    @Test
    public void postsFileAndParamsAsMultipart() throws Exception {
        File voice = tmp.newFile("rec.mp4");
        Files.write(voice.toPath(), "VOICE-BYTES".getBytes(StandardCharsets.UTF_8));
        final Object[] done = new Object[1];
        ZhikeOkHttpClient.post()
                .addFile("audio", "1.mp4", voice)
                .addParams("questionId", "42")
                .url(baseUrl + "/upload?token=t1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        done[0] = e;
                    }

                    @Override
                    public void onResponse(String response) {
                        done[0] = response;
                    }
                });
        idleUntil(done);

        assertEquals("{\"code\":\"0\",\"data\":\"/audio/1.mp4\"}", done[0]);
        assertTrue(uploaded, uploaded.startsWith("multipart/form-data; boundary="));
        assertTrue(uploaded, uploaded.contains("name=\"questionId\""));
        assertTrue(uploaded, uploaded.contains("\r\n\r\n42\r\n"));
        assertTrue(uploaded, uploaded.contains("name=\"audio\"; filename=\"1.mp4\""));
        assertTrue(uploaded, uploaded.contains("VOICE-BYTES"));
    }
}
