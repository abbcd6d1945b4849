/*
 * Shows a list of community topics fetched from the server and returns the one the user taps to
 * the calling activity. loadData starts an asynchronous Retrofit request and passes this activity
 * as the callback, and the response is handled in processData. processData stores the topic list
 * and binds it to the list view. The item click listener set up in onCreate then reads from that
 * same stored list to build the result.
 */
package com.sysavan.zhantoefl.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseNetActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.CommunityTopicAdapter;
import com.sysavan.zhantoefl.bean.community.CommunityTagsTopics;
import com.sysavan.zhantoefl.bean.community.CommunityTopic;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.widget.recycleview.OnItemClickListener;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.List;

import retrofit2.Call;

/**
 * 小组 话题选择
 */
public class CommunityTopicActivity extends BaseNetActivity<CommunityTagsTopics> {
    private RecyclerListView rlvCommunityTopic;
    /**
     * Filled only by processData when the response code is "0". Click positions index directly
     * into this list, so it must match what the adapter shows.
     */
    private List<CommunityTopic> topics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListener();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_community_topic;
    }

    @Override
    protected void initViews() {
        rlvCommunityTopic = (RecyclerListView) getViewById(R.id.rlv_community_topic);
    }

    @Override
    protected void loadData() {
        // The request is queued asynchronously with the activity itself as the callback, so the UI
        // is updated later, not inside this method.
        Call<CommunityTagsTopics> call = RetrofitManager.getCommunity().create(CourseApi.class)
                .queryCommTagsTopics("topics", 100);
        call.enqueue(this);
    }

    @Override
    protected void processData(CommunityTagsTopics communityTagsTopics) {
        goneLoading();
        // A null body only hides the loading view. No error or empty state is shown in that case.
        if (communityTagsTopics != null) {
            // Any code other than "0" is treated as a network error. An empty or null topic list
            // under code "0" shows the no-data state instead.
            if ("0".equals(communityTagsTopics.code)) {
                topics = communityTagsTopics.data.topics;
                if (topics == null || topics.size() == 0) {
                    showNoData();
                } else {
                    rlvCommunityTopic.setAdapter(new CommunityTopicAdapter(rlvCommunityTopic, this, topics));
                }
            } else {
                showNetError();
            }
        }
    }

    private void setListener() {
        rlvCommunityTopic.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes straight from the list view and is used as an index into
                // topics, which the adapter was built from.
                CommunityTopic topic = topics.get(position);
                Intent intent = new Intent();
                // The chosen topic goes back to the caller under the "selectedTopic" key with
                // RESULT_OK, and the activity then closes itself.
                intent.putExtra("selectedTopic", topic);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("小组选择");

    }
}
