/*
 * Binds practice items to rows using one of two layouts, chosen for the whole adapter from the
 * subject and type ids given at construction. Read and listen style lists show the name beside a
 * logo loaded through ImageManager from the image host. Other combinations show only the name in a
 * second layout. Both layouts exist in each row and the unused one is hidden, so a recycled view
 * never shows content left over from the other mode.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.PractiseListItem;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.manager.ImageManager;
import com.sysavan.zhantoefl.manager.ImageOption;
import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.List;

/**
 * Function : 练习列表
 */
public class PractiseListAdapter extends BaseRecycleListViewAdapter<PractiseListItem> {

    /**
     * Subject id compared against string literals in onBindView; it must be non-null because
     * equals is called on it.
     */
    private String mSubjectId;

    /**
     * Type id, with the same non-null requirement; the value "2" selects the name-only layout even
     * for subjects 1 and 2.
     */
    private String mTypeId;

    public PractiseListAdapter(RecyclerListView listView, Context context, String subjectId, String typeId,
            List<PractiseListItem> data) {
        super(listView, context, data);
        mSubjectId = subjectId;
        mTypeId = typeId;
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_practise_list;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, final int position) {
        LinearLayout layoutForReadListen = (LinearLayout) holder.getView(R.id.layout_for_read_listen);
        final ImageView ivPractiseLogo = (ImageView) holder.getView(R.id.iv_practise_logo);
        TextView tvPractiseName = (TextView) holder.getView(R.id.tv_practise_name);

        LinearLayout layoutForSpeakWrite = (LinearLayout) holder.getView(R.id.layout_for_speak_write);
        TextView tvPractiseNameAnother = (TextView) holder.getView(R.id.tv_practise_name_another);

        PractiseListItem item = mData.get(position);

        // 科目 1、2 且类型不为 2 时显示带 logo 的布局
        if ((mSubjectId.equals("1") || mSubjectId.equals("2")) && !mTypeId.equals("2")) {
            layoutForReadListen.setVisibility(View.VISIBLE);
            layoutForSpeakWrite.setVisibility(View.GONE);

            tvPractiseName.setText(item.getName());
            // Replaces a null or empty image path with an empty string on the item itself, so the
            // concatenation below yields the bare host URL instead of one ending in "null".
            if (TextUtils.isEmpty(item.getImgUrl())) {
                item.imgUrl = "";
            }
            String imgUrl = UrlConfig.ImgHostUrl + item.getImgUrl();
            ivPractiseLogo.setVisibility(View.VISIBLE);
            // 显示logo
            ImageManager.displayImg(imgUrl,ivPractiseLogo, ImageOption.defaultOptions,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The placeholder is shown while loading and again on failure or cancel, so
                    // the row never keeps a logo from the item it showed before.
                    ivPractiseLogo.setImageResource(R.mipmap.loading_bg);

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ivPractiseLogo.setImageResource(R.mipmap.loading_bg);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    ivPractiseLogo.setImageResource(R.mipmap.loading_bg);
                }
            });



        } else {
            layoutForReadListen.setVisibility(View.GONE);
            layoutForSpeakWrite.setVisibility(View.VISIBLE);
            tvPractiseNameAnother.setText(item.getName());
        }

    }
}
