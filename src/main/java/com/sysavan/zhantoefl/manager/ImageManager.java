package com.sysavan.zhantoefl.manager;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载（Universal Image Loader）
 */
public class ImageManager {

    private static final String MIPMAP = "mipmap://";

    public static void displayImg(String url, ImageView imageView, DisplayImageOptions option) {
        ImageLoader.getInstance().displayImage(toUri(url), imageView, option);
    }

    public static void displayImg(String url, ImageView imageView, DisplayImageOptions option, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(toUri(url), imageView, option, listener);
    }

    // "mipmap://资源id" 按 UIL 的 "drawable://资源id" 读取
    private static String toUri(String url) {
        if (url != null && url.startsWith(MIPMAP)) {
            return "drawable://" + url.substring(MIPMAP.length());
        }
        return url;
    }
}
