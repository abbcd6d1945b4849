// Stand-in for xUtils' HttpUtils: downloads for real through OkHttp and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * This stub has only download, which runs on OkHttp's threads. Progress is posted at most every
 * 500 ms, plus once at the end. After a cancel the transfer stops and no callback of any kind
 * follows.
 */
public class HttpUtils {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");

    /**
     * autoResume: an existing target is continued with a Range request (a 206 answer is appended,
     * a 200 answer rewrites the file, 416 fails). autoRename: the file takes the name of the
     * answer's Content-Disposition, if any.
     */
    public HttpHandler<File> download(String url, String target, final boolean autoResume, final boolean autoRename,
                                      final RequestCallBack<File> callback) {
        final File file = new File(target);
        final long existing = autoResume && file.exists() ? file.length() : 0;
        Request.Builder request = new Request.Builder().url(url);
        if (existing > 0) {
            request.header("Range", "bytes=" + existing + "-");
        }
        Call call = client.newCall(request.build());
        final HttpHandler<File> handler = new HttpHandler<File>(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(handler, callback, new HttpException(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // In this stub a failed status carries no status code field on the error;
                        // the code appears only in the message text.
                        fail(handler, callback, new HttpException(response.code() + " " + response.message()));
                        return;
                    }
                    ResponseBody body = response.body();
                    boolean append = response.code() == 206;
                    long current = append ? existing : 0;
                    long total = body.contentLength() < 0 ? -1 : current + body.contentLength();
                    File parent = file.getAbsoluteFile().getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        byte[] buffer = new byte[8192];
                        long lastReport = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (handler.isCancelled()) {
                                return;
                            }
                            out.write(buffer, 0, n);
                            current += n;
                            long now = SystemClock.uptimeMillis();
                            if (lastReport == 0 || now - lastReport >= 500) {
                                lastReport = now;
                                loading(handler, callback, total, current);
                            }
                        }
                    } finally {
                        out.close();
                    }
                    File result = file;
                    Matcher m = FILE_NAME.matcher(String.valueOf(response.header("Content-Disposition")));
                    if (autoRename && m.find()) {
                        File renamed = new File(file.getParentFile(), new File(m.group(1)).getName());
                        if (file.renameTo(renamed)) {
                            result = renamed;
                        }
                    }
                    loading(handler, callback, total, current);
                    final ResponseInfo<File> info = new ResponseInfo<File>(result);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (!handler.isCancelled()) {
                                callback.onSuccess(info);
                            }
                        }
                    });
                } catch (IOException e) {
                    fail(handler, callback, new HttpException(e));
                } finally {
                    response.close();
                }
            }
        });
        return handler;
    }

    private static void loading(final HttpHandler<File> handler, final RequestCallBack<File> callback, final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    callback.onLoading(total, current, false);
                }
            }
        });
    }

    private static void fail(final HttpHandler<File> handler, final RequestCallBack<File> callback, final HttpException error) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    callback.onFailure(error, error.getMessage());
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
