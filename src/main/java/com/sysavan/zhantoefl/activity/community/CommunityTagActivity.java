/*
 * Shows a tag grid loaded from the server. Depending on the "isMore" extra, a tap either opens
 * that tag's detail screen or returns the tag to the caller under "selectedTag" with RESULT_OK.
 * loadData enqueues the request with this activity as its callback, and processData fills the grid
 * or shows the empty state.
 */
package com.sysavan.zhantoefl.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseNetActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.bean.community.CommunityTag;
import com.sysavan.zhantoefl.bean.community.CommunityTagsTopics;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.widget.MultipleTextViewForHotTag;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CommunityTagActivity extends BaseNetActivity<CommunityTagsTopics> {

    private MultipleTextViewForHotTag gvCommunitytag;
    private boolean isMore;
    /**
     * Positions reported by the grid index this list, because the grid is built from the same
     * list.
     */
    private List<CommunityTag> tags;
    /**
     * Tag name passed in by the caller and handed to the grid along with the tags.
     */
    private String selectTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getIntentData();
        setListener();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_community_tag;
    }

    @Override
    protected void initViews() {
        gvCommunitytag = getViewById(R.id.mtv_community_mark);
    }

    void setListener() {
        gvCommunitytag.setOnMultipleTVItemClickListener(new MultipleTextViewForHotTag.OnMultipleTVItemClickListener() {
            @Override
            public void onMultipleTVItemClick(View view, int position) {
                // The tapped position maps straight onto the loaded list.
                CommunityTag tag = tags.get(position);
                if (isMore) {
                    LaunchOperate.openTagDetailActivity(CommunityTagActivity.this, tag.getId(), tag.getName());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("selectedTag", tag);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void getIntentData() {
        isMore = getIntent().getBooleanExtra("isMore", false);
        selectTag = getIntent().getStringExtra("selectTag");
    }

    @Override
    protected void loadData() {
        //返回标签
        Call<CommunityTagsTopics> call = RetrofitManager.getCommunity().create(CourseApi.class).queryCommTagsTopics("tags",100);
        // Same tag query as the publish screen's preselection, but with 100 as the second
        // argument.
        call.enqueue(this);
    }

    @Override
    protected void processData(CommunityTagsTopics communityTagsTopics) {
        goneLoading();
        // A body with a code other than "0" only hides the loading view; the empty state appears
        // only for a null body or an empty tag list.
        if (communityTagsTopics != null) {
            if ("0".equals(communityTagsTopics.getCode())) {
                tags = new ArrayList<>();
                tags = communityTagsTopics.data.tags;
                if (tags == null || tags.size() == 0) {
                    showNoData();
                } else {
                    gvCommunitytag.setTextViews(tags,selectTag);


                }
            }
        } else {
            showNoData();
        }
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("标签选择");
    }
}
