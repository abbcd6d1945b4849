/*
 * Copies the body to the destination file in reads of up to 2048 bytes on OkHttp's thread, posting
 * one progress update per read. A file of the same name is overwritten, and the directory is
 * created when missing.
 */
package com.sysavan.zhantoefl.network.callback;

import com.sysavan.zhantoefl.network.ZhikeOkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 把响应体写入 destFileDir/destFileName，边写边在主线程回调 inProgress，完成后 onResponse 得到该文件
 */
public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        // contentLength is -1 when the length is unknown; progress then reports 0 throughout.
        final long total = response.body().contentLength();
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buf = new byte[2048];
            long sum = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Copied because the Runnable runs later while sum keeps growing.
                final long finalSum = sum;
                ZhikeOkHttpClient.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        // e.g. total 10000 after 4096 bytes gives 0.4096.
                        inProgress(total > 0 ? finalSum * 1.0f / total : 0f, total);
                    }
                });
            }
            fos.flush();
        } finally {
            is.close();
            fos.close();
        }
        return file;
    }
}
