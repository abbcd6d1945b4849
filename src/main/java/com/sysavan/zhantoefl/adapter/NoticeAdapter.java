/*
 * Binds pushed system notices to list rows, showing each message's title, body and time, plus an
 * image only when the message carries an image URL. Images are loaded through Universal Image
 * Loader with the shared default options from ImgUtil.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.dao.entity.GeTuiMsg;
import com.sysavan.zhantoefl.utils.ImgUtil;
import com.sysavan.zhantoefl.widget.FitImageViewSmall;
import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.List;

/**
 * 系统通知
 */

public class NoticeAdapter extends BaseRecycleListViewAdapter<GeTuiMsg> {

    public NoticeAdapter(RecyclerListView recyclerListView, Context context, List<GeTuiMsg> mData) {
        super(recyclerListView, context, mData);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_notice_item;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int position) {
        TextView title = holder.getView(R.id.tv_notice_title);
        TextView content = holder.getView(R.id.tv_notice_content);
        TextView time = holder.getView(R.id.tv_notice_time);
        FitImageViewSmall ivImg = holder.getView(R.id.iv_notice_img);
        GeTuiMsg msg = mData.get(position);
        title.setText(msg.getTitle());
        content.setText(msg.getBody());
        time.setText(msg.getTime());
        // Visibility is set in both branches, so a recycled row that showed an image hides it for
        // a message without one, and shows it again for a message that has one.
        if (TextUtils.isEmpty(msg.getImgUrl())) {
            ivImg.setVisibility(View.GONE);
        } else {
            ivImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(msg.getImgUrl(), ivImg, ImgUtil.defaultOptions);
        }
    }
}
