/*
 * Binds each community topic in a horizontal list: the trimmed name is wrapped as "#name#", and
 * the picture is loaded from the image host URL plus the topic's picture path, with the
 * default-avatar options as placeholder.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.community.CommunityTopic;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.manager.ImageManager;
import com.sysavan.zhantoefl.manager.ImageOption;
import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleHorizontalListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerHorizontalListView;

import java.util.List;

public class CommunityHomeTopicAdapter extends BaseRecycleHorizontalListViewAdapter<CommunityTopic> {

    public CommunityHomeTopicAdapter(RecyclerHorizontalListView listView, Context context, List<CommunityTopic> data) {
        super(listView, context, data);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_communityhome_topicitem;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int position) {
        TextView tvMarkItem = holder.getView(R.id.tv_topic_name);
        ImageView ivPic = holder.getView(R.id.iv_topic_img);
        CommunityTopic tag = mData.get(position);
        // Trimming drops surrounding spaces, so " Speaking " is shown as "#Speaking#".
        tvMarkItem.setText("#" + tag.getName().trim() + "#");
        ImageManager.displayImg(UrlConfig.ImgHostUrl+tag.getPicture(),ivPic, ImageOption.default_avatar);
    }

}
