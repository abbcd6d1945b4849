/*
 * Lists article images, loading each URL through ImageManager with memory and disk caching and a
 * placeholder while loading and on failure. Each picture is sized as a square a third of the
 * screen width minus margins.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.manager.ImageManager;
import com.sysavan.zhantoefl.utils.ScreenUtil;

import java.util.List;

public class ArticlePicsAdapter extends SimpleBaseListViewAdapter<String> {

    /**
     * Shared by every row; RGB_565 uses two bytes per pixel instead of four for ARGB_8888, at the
     * cost of alpha.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder()
            .cacheInMemory(true)//设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565)//设置最常用的图片格式，建议默认为RGB_565
            .showImageOnLoading(R.mipmap.building)
            .showImageOnFail(R.mipmap.building)
            .imageScaleType(ImageScaleType.EXACTLY)//设置图片以如何的编码方式显示
            .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
            .build();//构建完成

    public ArticlePicsAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.adapter_article_pic_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {

        ImageView ivPhoto = (ImageView)holder.getView(R.id.iv_photo);

        String imgUrl = data.get(position);

        ImageManager.displayImg(imgUrl, ivPhoto, option);

        //照片宽*高
        int width = (ScreenUtil.widthPixels - ScreenUtil.dp2px(24)) / 3;
        RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(
                width, width);

        ivPhoto.setLayoutParams(imageViewLayoutParams);

        return convertView;
    }
}
