package com.sysavan.zhantoefl.manager;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sysavan.zhantoefl.R;

/**
 * 常用的图片显示方式
 */
public class ImageOption {

    // 普通图片：加载中、失败时显示占位图
    public static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.loading_bg)
            .showImageForEmptyUri(R.mipmap.loading_bg)
            .showImageOnFail(R.mipmap.loading_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    // 头像：没有或失败时显示默认头像
    public static DisplayImageOptions default_avatar = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.mine_mine)
            .showImageForEmptyUri(R.mipmap.mine_mine)
            .showImageOnFail(R.mipmap.mine_mine)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
