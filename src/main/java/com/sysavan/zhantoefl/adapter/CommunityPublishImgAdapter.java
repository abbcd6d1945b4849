package com.sysavan.zhantoefl.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.manager.ImageManager;
import com.sysavan.zhantoefl.utils.CameraAndPhotoUtils;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

public class CommunityPublishImgAdapter extends BaseRecycleListViewAdapter<String> {
    /**
     * Caches in memory and on disk and decodes as RGB_565, which uses 2 bytes per pixel instead of
     * 4. It scales to the exact view size and applies EXIF rotation.
     */
    DisplayImageOptions option;
    // 使用DisplayImageOption.Builder().build()构建图片显示方式
    private Callback mCallback;

    public CommunityPublishImgAdapter(RecyclerListView listView, Activity context, ArrayList<String> data, Callback callback) {
        super(listView, context, data);
        option = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 是否緩存都內存中
                .cacheOnDisk(true) // 是否緩存到sd卡上
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片的缩放方式
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build(); // 构建完成
        this.mCallback = callback;
    }


    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_community_publish_img;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, final int position) {
        ImageView imgPhoto = holder.getView(R.id.iv_publish);
        ImageView ivImgDel = holder.getView(R.id.iv_del_img);
        LinearLayout llAddImg = holder.getView(R.id.rl_add_img);
        TextView tvNotice = holder.getView(R.id.tv_can_add_count);
        String imgPath = mData.get(position);

        // Whatever string is stored at the last position, it renders as the add tile.
        if (position == mData.size() - 1) {
            llAddImg.setVisibility(View.VISIBLE);
            ivImgDel.setVisibility(View.GONE);
            imgPhoto.setVisibility(View.GONE);
        } else {
            llAddImg.setVisibility(View.GONE);
            ivImgDel.setVisibility(View.VISIBLE);
            imgPhoto.setVisibility(View.VISIBLE);
            ImageManager.displayImg("file://" + imgPath, imgPhoto, option);
        }
        // The size includes the add tile, so 3 photos plus the tile give 10 - 4 = 6 more allowed.
        tvNotice.setText(new StringBuilder("还可上传").append(10 - mData.size()).append("张"));
        ivImgDel.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Removes by the position captured at bind time. The full refresh rebinds every
                // row, so each listener gets its updated position.
                mData.remove(position);
                notifyDataSetChanged();
                mCallback.delPhoto();
            }
        });

        llAddImg.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // A size of 10 means nine photos plus the tile, which matches the nine-image limit
                // in the toast.
                if (mData.size() >= 10) {
                    ToastUtils.showShort("最多添加9张图片哦");
                } else {
                    if (position == mData.size() - 1) {
                        Activity activity = (Activity) mContext;
                        ArrayList<String> urls = (ArrayList<String>) mData;
                        // Passes the current list, add-tile entry included, to the picker.
                        CameraAndPhotoUtils.getIntance().choosePhoto(activity, 1, urls);
                    }
                }
            }
        });
    }

    /**
     * Replaces the contents in place; the last element of data becomes the add tile when rows are
     * bound.
     */
    public void setData(List<String> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * With no entries left, no add tile is shown either.
     */
    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public interface Callback {
        void delPhoto();
    }
}
