/*
 * Shows local image files as square thumbnails with checkboxes and lets the user pick them by
 * tapping. The picked paths live in one list that the caller may pass in and reads back through
 * getSelectedUrlPathList. Each bind sets the checkbox from that list, and each tap updates both
 * the list and the checkbox.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.manager.ImageManager;
import com.sysavan.zhantoefl.utils.ScreenUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;

import java.util.ArrayList;

public class ChoosePicsAdapter extends SimpleBaseListViewAdapter<String> {

    /**
     * Holds the same list given to the super constructor; rows read their paths from it.
     */
    private ArrayList<String> mData;

    /**
     * A list passed by the caller is used as is, not copied, so the caller sees every change; a
     * null argument starts an empty list.
     */
    private ArrayList<String> mselectedDatas;

    DisplayImageOptions option = new DisplayImageOptions.Builder()
            .cacheInMemory(true)//设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565)//设置最常用的图片格式，建议默认为RGB_565
            .showImageOnLoading(R.mipmap.building)
            .showImageOnFail(R.mipmap.building)
            .imageScaleType(ImageScaleType.EXACTLY)//设置图片以如何的编码方式显示
            .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
            .build();//构建完成


    public ChoosePicsAdapter (Context context, ArrayList<String> list, ArrayList<String> selectedDatas) {
        super(context, list);
        mData = list;
        if (selectedDatas == null) {
            mselectedDatas = new ArrayList<>();
        } else {
            mselectedDatas = selectedDatas;
        }
    }

    @Override
    public int getItemResource() {
        return R.layout.adapter_choose_pic_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {

        final ImageView ivPhoto = (ImageView)holder.getView(R.id.iv_photo);
        final CheckBox cbPhoto = (CheckBox)holder.getView(R.id.cb_photo);

        //照片宽*高
        int width = (ScreenUtil.widthPixels - ScreenUtil.dp2px(24)) / 3;
        RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(
                width, width);

        ivPhoto.setLayoutParams(imageViewLayoutParams);

        final String imgPath = mData.get(position);

        ImageManager.displayImg("file://" + imgPath, ivPhoto, option);
        // If the selection is empty, the checkbox is cleared, so a recycled view does not keep its
        // old check.
        if (mselectedDatas != null && mselectedDatas.size() > 0) {
            cbPhoto.setChecked(mselectedDatas.contains(imgPath));
        } else {
            cbPhoto.setChecked(false);
        }

        ivPhoto.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The check reads the checkbox at tap time: unticking is always allowed, and a new
                // pick is refused once the list holds 10 or more paths.
                if (mselectedDatas.size() >= 10 && !cbPhoto.isChecked()) {
                    ToastUtils.showShort("最多选择9张照片哦~");
                } else {
                    if (cbPhoto.isChecked()) {
                        // Removes the first entry equal to this path, matched by String equality.
                        mselectedDatas.remove(imgPath);
                    } else {
                        //新选的照片插在末项之前
                        mselectedDatas.add(Math.max(mselectedDatas.size() - 1, 0), imgPath);
                    }

                    // The box is flipped only after the list changes, so its state stays in step
                    // with the list.
                    cbPhoto.setChecked(!cbPhoto.isChecked());
                }
            }
        });


        return convertView;
    }

    /**
     * 获取选中的图片Path
     */
    public ArrayList<String> getSelectedUrlPathList() {
        // Returns the live list, not a copy, so later taps still change what the caller holds.
        return mselectedDatas;
    }
}
