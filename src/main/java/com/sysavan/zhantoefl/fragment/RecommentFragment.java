/*
 * Shows a paged, pull-to-refresh list of recommended community posts under a header row of topics,
 * and keeps each row's like and reply counts up to date. loadData fetches the page at pageCount
 * with size pageSize, adding the login token when the user is logged in, and hands the body to
 * processData. processData appends rows to recommentList, advances pageCount, builds the adapters
 * on the first page and sets noRequest once the last page is in. The endless-scroll listener calls
 * loadData again near the bottom, and each refresh path resets pageCount and the list. Row
 * callbacks store clickPos, and after a like change or a return from the detail or comment screen,
 * getCommunityDetail re-reads that one post.
 */
package com.sysavan.zhantoefl.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.community.CommentActivity;
import com.sysavan.zhantoefl.activity.community.CommunityDetailActivity;
import com.sysavan.zhantoefl.adapter.CommunityHomeArticleAdapter;
import com.sysavan.zhantoefl.adapter.CommunityHomeTopicAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.community.CommunityDetailBean;
import com.sysavan.zhantoefl.bean.community.CommunityTagsTopics;
import com.sysavan.zhantoefl.bean.community.CommunityTopic;
import com.sysavan.zhantoefl.bean.community.RecommentBean;
import com.sysavan.zhantoefl.fragment.base.BaseLoadFragment;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.listener.OnZanListener;
import com.sysavan.zhantoefl.model.ZanModel;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.myrecycleview.EndlessRecyclerOnScrollListener;
import com.sysavan.zhantoefl.widget.myrecycleview.HeaderAndFooterRecyclerViewAdapter;
import com.sysavan.zhantoefl.widget.myrecycleview.LoadingFooter;
import com.sysavan.zhantoefl.widget.myrecycleview.RecyclerViewStateUtils;
import com.sysavan.zhantoefl.widget.myrecycleview.RecyclerViewUtils;
import com.sysavan.zhantoefl.widget.recycleview.OnItemClickListener;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerHorizontalListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RecommentFragment extends BaseLoadFragment
        implements CommunityHomeArticleAdapter.Callback, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recommentRecycleView;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private CommunityHomeArticleAdapter communityHomeArticleAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private CommunityHomeTopicAdapter tagAdapter;
    private RecyclerHorizontalListView tagRecycleviewHorizontal;
    private EndlessRecyclerOnScrollListener mOnScrollListener;
    /**
     * Rows of every page fetched so far, in load order; the article adapter is built on this list,
     * and each refresh path swaps in a new empty list before reloading.
     */
    private List<RecommentBean.DataBean.RowsBean> recommentList;
    private List<CommunityTopic> topicList;
    /**
     * Page number sent with the next request; it starts at 1 and goes up by one after each
     * non-empty page, so after n pages it is n + 1.
     */
    private int pageCount = 1;
    private int pageSize = 10;
    private View headView;
    private RelativeLayout topicLayout;

    private TextView tvGoTop;
    private ZanModel zanModel;
    /**
     * Running scroll offset, summed from each dy and held between 0 and 3000; it decides whether
     * the go-to-top button shows.
     */
    private float downDistance;

    private boolean noRequest; //无请求
    private boolean idLoginRef; //登录刷新数据
    /**
     * Set by every row callback before it acts, then read by getCommunityDetail to pick the row to
     * update.
     */
    private int clickPos; //点击条目位置
    /**
     * zanModel and both lists must exist before initViews and setListener run. The post page and
     * the topic list are then requested at the same time, and each updates its own part of the
     * screen when it returns.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        zanModel = new ZanModel();
        recommentList = new ArrayList<>();
        topicList = new ArrayList<>();
        initViews();
        setListener();
        loadData();
        loadTopics();
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_recomment;
    }

    /**
     * Looks up the views. The header is inflated without a parent and is attached to the list only
     * in processData, once the first page has arrived.
     */
    void initViews(){
        recommentRecycleView = (RecyclerView) getViewById(R.id.rv_recomment);
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.swipe_refresh_layout);
        mSwipeLayout.setOnRefreshListener(this);
        tvGoTop = (TextView) getViewById(R.id.gotop);

        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headView = layoutInflater.inflate(R.layout.fragment_recomment_top, null);
        tagRecycleviewHorizontal = (RecyclerHorizontalListView) headView.findViewById(R.id.recycleview_tag);
        topicLayout = (RelativeLayout) headView.findViewById(R.id.topiclayout);
    }


    /**
     * Wires the endless-scroll loader, topic clicks, the go-to-top button and the scroll tracker.
     * mOnScrollListener is only created here; processData attaches it after the first page.
     */
    void setListener(){
        mOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // 设置底部状态为加载中
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recommentRecycleView);
                // A request is already running, so reaching the end again does nothing.
                if (state == LoadingFooter.State.Loading) {
                    return;
                }
                // Shows the loading footer first; if noRequest says the last page is already in,
                // the footer is switched straight to TheEnd and no request is sent.
                RecyclerViewStateUtils.setFooterViewState(getActivity(),
                        recommentRecycleView, pageSize, LoadingFooter.State.Loading, null);
                //去请求
                if (!noRequest) {
                    loadData();
                } else {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(),
                            recommentRecycleView, pageSize, LoadingFooter.State.TheEnd, null);
                }
            }
        };
        tagRecycleviewHorizontal.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //目前是主题详情
                LaunchOperate.openTopicDetailActivity(getActivity(),
                        topicList.get(position).getId(), topicList.get(position).getName());
            }
        });
        tvGoTop.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                recommentRecycleView.smoothScrollToPosition(0);
            }
        });
        recommentRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down, so the sum grows going down and shrinks
                // going back up, then is clamped to 0..3000.
                downDistance = downDistance + dy;
                if (downDistance >= 3000){
                    downDistance = 3000;
                }
                if (downDistance < 0){
                    downDistance = 0;
                }
                // Example: after 240 px of downward scroll, 240 / 600 = 0.4, so the button
                // appears; scrolling back below 240 hides it again.
                float newAlpha = downDistance / 600;
                if (newAlpha >= 0.4) {
                    tvGoTop.setVisibility(View.VISIBLE);
                } else {
                    tvGoTop.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Used after a login: restarts from page 1 with a new empty list and sets idLoginRef, so the
     * next RESULT_OK for request 100 skips the single-post refresh and only clears the flag.
     */
    public void loadDataFromLogin() {
        idLoginRef = true;
        pageCount = 1;
        recommentList = new ArrayList<>();
        loadData();
    }

    void loadData() {
        // Logged-in users send their token. Both branches pass the same "1", 1, 1 arguments plus
        // pageCount and pageSize, and both hand the body to processData.
        if (ZhanToeflApp.isLogin()){
            //登录
            CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
            Call<RecommentBean> recommentCall  = courseApi.getRecommentTieZi(ZhanToeflApp.getToken(), "1",
                    1, 1, pageCount, pageSize);
            recommentCall.enqueue(new BaseCallback<RecommentBean>() {
                @Override
                public void onResponse(Call<RecommentBean> call, Response<RecommentBean> response) {
                    processData(response.body());
                }

                @Override
                public void onFailure(Call<RecommentBean> call, Throwable t) {
                    super.onFailure(call, t);
                    goneLoading();
                    // Stops the refresh spinner and returns the footer to Normal.
                    mSwipeLayout.setRefreshing(false);
                    RecyclerViewStateUtils.setFooterViewState(recommentRecycleView, LoadingFooter.State.Normal);
                    ToastUtils.showShort("服务器异常，请稍后再试");
                }
            });
        }else {
            CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
            Call<RecommentBean> recommentCall  = courseApi.getRecommentTieZi("1",
                    1, 1, pageCount, pageSize);
            recommentCall.enqueue(new BaseCallback<RecommentBean>() {
                @Override
                public void onResponse(Call<RecommentBean> call, Response<RecommentBean> response) {
                    processData(response.body());
                }

                @Override
                public void onFailure(Call<RecommentBean> call, Throwable t) {
                    super.onFailure(call, t);
                    goneLoading();
                    mSwipeLayout.setRefreshing(false);
                    RecyclerViewStateUtils.setFooterViewState(recommentRecycleView, LoadingFooter.State.Normal);
                    ToastUtils.showShort("服务器异常，请稍后再试");
                }
            });
        }
    }

    void loadTopics(){
        Call<CommunityTagsTopics> tagsCall = RetrofitManager.getCommunity().create(CourseApi.class)
                .queryCommTagsTopics("topics", 100);
        tagsCall.enqueue(new BaseCallback<CommunityTagsTopics>() {
            @Override
            public void onResponse(Call<CommunityTagsTopics> call, Response<CommunityTagsTopics> response) {
                goneLoading();
                // A missing body only shows a toast; the topic header keeps its previous state.
                if (response == null || response.body() == null) {
                    ToastUtils.showShort("服务器异常，请稍后再试");
                    return;
                }
                // Only code "0" is handled; other codes leave the header as it was. An empty or
                // missing topic list hides the whole header block.
                if ("0".equals(response.body().getCode())){
                    topicList = response.body().getData().getTopics();
                    if (topicList == null || topicList.size() == 0){
                        topicLayout.setVisibility(View.GONE);
                        return;
                    }
                    topicLayout.setVisibility(View.VISIBLE);
                    // A new adapter is made on every successful load, so a refresh replaces the
                    // topic row instead of adding to it.
                    tagAdapter = new CommunityHomeTopicAdapter(tagRecycleviewHorizontal, getActivity(), topicList);
                    tagRecycleviewHorizontal.setAdapter(tagAdapter);
                }
            }

            @Override
            public void onFailure(Call<CommunityTagsTopics> call, Throwable t) {
                super.onFailure(call, t);
                goneLoading();
                ToastUtils.showShort("服务器异常，请稍后再试");
            }
        });
    }


    /**
     * Handles a page of posts from every request path. It stops the refresh spinner, then either
     * repeats the request, appends rows and updates the adapters, or marks the end of the list.
     */
    void processData(RecommentBean recommentBean) {
        if(mSwipeLayout != null){
            mSwipeLayout.setRefreshing(false);
        }
        if (recommentBean == null) {
            RecyclerViewStateUtils.setFooterViewState(recommentRecycleView, LoadingFooter.State.Normal);
            ToastUtils.showShort("服务器异常，请稍后再试");
            return;
        }

        // Code "10" sends the same page request again without the token. Its body comes back
        // through processData, so the rest of this method handles that second answer.
        if ("10".equals(recommentBean.getCode())) {
            //请求
            CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
            Call<RecommentBean> recommentCall  = courseApi.getRecommentTieZi("1", 1,
                    1, pageCount, pageSize);
            recommentCall.enqueue(new BaseCallback<RecommentBean>() {
                @Override
                public void onResponse(Call<RecommentBean> call, Response<RecommentBean> response) {
                    processData(response.body());
                }

                @Override
                public void onFailure(Call<RecommentBean> call, Throwable t) {
                    super.onFailure(call, t);
                    goneLoading();
                    mSwipeLayout.setRefreshing(false);
                    RecyclerViewStateUtils.setFooterViewState(recommentRecycleView, LoadingFooter.State.Normal);
                    ToastUtils.showShort("服务器异常，请稍后再试");
                }
            });
            return;
        }

        // Any answer other than "10" clears the loading footer; codes other than "0" stop here
        // with nothing added.
        RecyclerViewStateUtils.setFooterViewState(recommentRecycleView, LoadingFooter.State.Normal);
        if ("0".equals(recommentBean.getCode())){
            if (recommentBean.getData() == null){
                ToastUtils.showShort("服务器异常，请稍后再试");
                return;
            }
            // Rows are copied into recommentList one by one, after which the totalPage check
            // decides whether to allow more scroll loads.
            if (recommentBean.getData().getRows() != null && recommentBean.getData().getRows().size() > 0){
                //更新数据
                pageCount++;
                noRequest = false;
                RecyclerViewStateUtils.setFooterViewState(recommentRecycleView, LoadingFooter.State.Normal);
                for (int i = 0; i < recommentBean.getData().getRows().size(); i++) {
                    recommentList.add(recommentBean.getData().getRows().get(i));
                }

                //判断是否完毕
                if (recommentBean.getData().getTotalPage() <= pageCount - 1) {
                    noRequest = true;
                }
                // The first page leaves pageCount at 2 and takes the else branch, which builds the
                // adapters; later pages (pageCount 3 and up) only notify the existing adapter. A
                // refresh resets pageCount to 1, so its first page rebuilds the adapters around
                // the new list.
                if (pageCount > 2) {
                    if (recommentList.size() > 0) {
                        //已经加载过数据 只需要更新数据
                        communityHomeArticleAdapter.notifyDataSetChanged();
                    }
                } else {
                    //加载数据
                    communityHomeArticleAdapter = new CommunityHomeArticleAdapter(recommentRecycleView, getActivity(), recommentList, this);
                    mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(communityHomeArticleAdapter);
                    recommentRecycleView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
                    recommentRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // Removing before adding keeps the endless listener registered only once, even
                    // though this branch runs on every reload of page one.
                    recommentRecycleView.removeOnScrollListener(mOnScrollListener);
                    recommentRecycleView.addOnScrollListener(mOnScrollListener);
                    // The topic header is placed after the wrapping adapter is set, so it sits
                    // above the first post.
                    RecyclerViewUtils.setHeaderView(recommentRecycleView, headView);
                }
            }else {
                //展示空数据
                noRequest = true;
                if (pageCount == 1){
                    showNoData();
                }else {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(),
                            recommentRecycleView, pageSize, LoadingFooter.State.TheEnd, null);
                }
            }
        }
    }

    @Override
    public void zanClick(String pid, TextView zanbg, int position) {
        clickPos = position;
        zanModel.zan(pid, zanbg, new OnZanListener() {
            @Override
            public void zanSuccess() {
                //请求最新数据
                getCommunityDetail();
            }

            @Override
            public void zanLogin() {
                //未登录
                LaunchOperate.openLoginActivity(getActivity());
                ZhanToeflApp.logOut();
            }
        });
    }

    @Override
    public void zanCancel(String pid, TextView zanbg, int position) {
        clickPos = position;
        zanModel.zanCancel(pid, zanbg, new OnZanListener() {
            @Override
            public void zanSuccess() {
                //请求最新数据
                getCommunityDetail();
            }

            @Override
            public void zanLogin() {
                //未登录
                LaunchOperate.openLoginActivity(getActivity());
                ZhanToeflApp.logOut();
            }
        });

    }

    @Override
    public void detailOnclick(String postId, int position) {
        clickPos = position;
        Intent intent = new Intent(getActivity(), CommunityDetailActivity.class);
        intent.putExtra("articleId", postId);
        startActivityForResult(intent, 100);
    }

    @Override
    public void commentOnclick(String postId, int position, String articleTitle) {
        clickPos = position;
        Intent intent = new Intent(getActivity(), CommentActivity.class);
        intent.putExtra("id", postId);
        intent.putExtra("name", articleTitle);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 100:
                if(resultCode == Activity.RESULT_OK){
                    //去请求最新数据
                    if (!idLoginRef) {
                        getCommunityDetail();
                    }
                    idLoginRef = false;
                }
                break;
        }
    }

    @Override
    public void refreshData() {
        pageCount = 1;
        recommentList = new ArrayList<>();
        loadData();
        loadTopics();
    }

    @Override
    public void onRefresh() {
        mSwipeLayout.setRefreshing(true);
        pageCount = 1;
        recommentList = new ArrayList<>();
        loadData();
        loadTopics();
    }

    /**
     * Re-fetches one post and copies its reply count, like count and flags into the row at
     * clickPos. The row is taken from recommentList when the request is sent.
     */
    void getCommunityDetail() {
        // Returns without a request when clickPos is outside the current list, for example after a
        // refresh replaced it with a shorter one.
        if (clickPos < 0 || clickPos >= recommentList.size()) {
            return;
        }
        final RecommentBean.DataBean.RowsBean row = recommentList.get(clickPos);
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<CommunityDetailBean> detailCall = courseApi.getCommunityDetail(row.getId(),
                "1", ZhanToeflApp.getToken());
        detailCall.enqueue(new BaseCallback<CommunityDetailBean>() {
            @Override
            public void onResponse(Call<CommunityDetailBean> call, Response<CommunityDetailBean> response) {
                goneLoading();
                // A missing body or missing data leaves the row as it was.
                if (response == null || response.body() == null || response.body().getData() == null) {
                    return;
                }
                row.setReplyNumber(response.body().getData().getReplyNumber());
                row.setLike(response.body().getData().getLike());
                row.setIsReplied(response.body().getData().isReplied);
                row.setIsClickLiked(response.body().getData().isClickLiked);
                // Redraws the whole list, since only the row object is held here and not its
                // adapter position.
                communityHomeArticleAdapter.notifyDataSetChanged();
            }
        });
    }
}
