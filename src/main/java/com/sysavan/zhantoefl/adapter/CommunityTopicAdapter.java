/*
 * Binds each community topic to a row of a recycler list, showing only the topic's name in the
 * row's text view; the base adapter supplies the holder and the data list.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.community.CommunityTopic;
import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.List;

public class CommunityTopicAdapter extends BaseRecycleListViewAdapter<CommunityTopic>{
    public CommunityTopicAdapter(RecyclerListView recyclerListView, Context context, List<CommunityTopic> mData) {
        super(recyclerListView, context, mData);

    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_community_topic;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int position) {
        TextView tvTopicName = holder.getView(R.id.tv_topic);
        final CommunityTopic topic = mData.get(position);
        tvTopicName.setText(topic.name);
    }
}
