/*
 * The first two options reuse ImageOption's objects, and the rest build new ones. cloneFrom copies
 * every setting of the source and the calls after it override, so circle_cache is circle with
 * memory and disk caching on. circle has to be declared before circle_cache because static fields
 * initialize in textual order. RoundedBitmapDisplayer takes its radius in pixels, hence the dp
 * conversion.
 */
package com.sysavan.zhantoefl.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.manager.ImageOption;

/**
 * 头像、图片的显示方式
 */
public class ImgUtil {

    /**
     * Same object as ImageOption.defaultOptions, not a copy.
     */
    public static DisplayImageOptions defaultOptions = ImageOption.defaultOptions;

    public static DisplayImageOptions default_avatar = ImageOption.default_avatar;

    // 圆角 2dp
    public static DisplayImageOptions defaultOptions_raduis_2 = new DisplayImageOptions.Builder()
            .cloneFrom(ImageOption.defaultOptions)
            .displayer(new RoundedBitmapDisplayer(ScreenUtil.dp2px(2)))
            .build();

    // 圆形头像，不缓存（刚上传的头像要立即显示新图）
    public static DisplayImageOptions circle = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.mine_mine)
            .showImageForEmptyUri(R.mipmap.mine_mine)
            .showImageOnFail(R.mipmap.mine_mine)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new CircleBitmapDisplayer())
            .build();

    // 圆形头像，缓存
    public static DisplayImageOptions circle_cache = new DisplayImageOptions.Builder()
            .cloneFrom(circle)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
}
