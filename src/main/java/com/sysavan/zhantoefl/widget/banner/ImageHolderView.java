/*
 * One banner page: createView builds a stretched ImageView, and updateUI loads the item's picture
 * into it and sends clicks to the listener along with that item. updateUI works on the view from
 * the last createView, so each instance serves one page and createView must come first.
 */
package com.sysavan.zhantoefl.widget.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sysavan.zhantoefl.bean.homebanner.HomeBannerDataBean;
import com.sysavan.zhantoefl.manager.ImageManager;
import com.sysavan.zhantoefl.manager.ImageOption;

/**
 * 轮播图的一页：显示广告图片，点击交给 ViewClickListener
 */
public class ImageHolderView implements BannerView.Holder<HomeBannerDataBean> {

    private ImageView imageView;
    private ViewClickListener mListener;

    public ImageHolderView(ViewClickListener listener) {
        mListener = listener;
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // FIT_XY stretches the picture to fill the page, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void updateUI(Context context, int position, final HomeBannerDataBean data) {
        ImageManager.displayImg(data.getPicture(), imageView, ImageOption.defaultOptions);
        // data is final so the click handler reports the item bound here.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onclick(data);
                }
            }
        });
    }

    public interface ViewClickListener {
        void onclick(HomeBannerDataBean banner);
    }
}
