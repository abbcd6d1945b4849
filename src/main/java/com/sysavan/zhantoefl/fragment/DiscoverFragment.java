/*
 * Shows a paged feed of recommended community posts in a RecyclerView whose header holds a row of
 * hot tags, with pull-to-refresh, load-more on scroll, a go-to-top button, likes, and a single-row
 * refresh after returning from a post's detail or comment screen. onViewCreated builds the views
 * and wires the listeners, then sends the first page request and the tag request without either
 * waiting on the other. loadData asks for the page named by pageCount, with or without the login
 * token. Every reply goes through processData, which appends rows to discoverList, advances
 * pageCount and sets noRequest at the last page. Like, comment and detail clicks record clickPos
 * so that getCommunityDetail can reload just that row.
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
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.community.CommentActivity;
import com.sysavan.zhantoefl.activity.community.CommunityDetailActivity;
import com.sysavan.zhantoefl.adapter.CommunityHomeArticleAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.community.CommunityDetailBean;
import com.sysavan.zhantoefl.bean.community.CommunityTag;
import com.sysavan.zhantoefl.bean.community.CommunityTagsTopics;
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
import com.sysavan.zhantoefl.widget.MultipleTextViewForHotTag;
import com.sysavan.zhantoefl.widget.myrecycleview.EndlessRecyclerOnScrollListener;
import com.sysavan.zhantoefl.widget.myrecycleview.HeaderAndFooterRecyclerViewAdapter;
import com.sysavan.zhantoefl.widget.myrecycleview.LoadingFooter;
import com.sysavan.zhantoefl.widget.myrecycleview.RecyclerViewStateUtils;
import com.sysavan.zhantoefl.widget.myrecycleview.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DiscoverFragment extends BaseLoadFragment implements CommunityHomeArticleAdapter.Callback, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView discoverRecycleView;
    private CommunityHomeArticleAdapter discoverAdapter;
    /**
     * Rows shown by the adapter. Refreshes and loadDataFromPublish replace it with a new empty
     * list, and the adapter built for the next first page is given that new list.
     */
    private List<RecommentBean.DataBean.RowsBean> discoverList;
    private List<CommunityTag> tags;
    //悬浮标签分类
    private MultipleTextViewForHotTag mtv_rs;
    private SwipeRefreshLayout mSwipeLayout;
    private TextView tvAllTag;
    private TextView tvGoTop;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private EndlessRecyclerOnScrollListener mOnScrollListener;
    /**
     * Adapter position of the row last liked, unliked, opened or commented on; getCommunityDetail
     * reloads that row.
     */
    private int clickPos;
    private View headView;

    /**
     * 1-based number of the next page to request. processData adds one after each page that has
     * rows, so it is 2 once the first page is shown.
     */
    private int pageCount = 1;
    private int pageSize = 10;
    /**
     * Set only by loadDataFromPublish. It makes the next OK result from the detail or comment
     * screen skip its row reload once, and is then cleared.
     */
    private boolean idLoginRef;
    /**
     * True once the last page has loaded or a page came back empty; the load-more listener then
     * shows the end footer instead of sending a request.
     */
    private boolean noRequest;
    private float downDistance;
    private ZanModel zanModel;
    /**
     * Id and title of the first row of the most recent page that had rows.
     */
    public String postId;
    public String postName;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        discoverList = new ArrayList<>();
        zanModel = new ZanModel();
        // initViews must run before setListener, because setListener attaches listeners to the
        // views it looks up.
        initViews();
        setListener();
        loadData();
        loadTags();
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_discover;
    }

    void initViews() {
        discoverRecycleView = (RecyclerView) getViewById(R.id.rv_discover);
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.swipe_refresh_layout);
        mSwipeLayout.setOnRefreshListener(this);
        tvGoTop = (TextView) getViewById(R.id.gotop);
        // The tag header is inflated apart from the list; it is only attached as the RecyclerView
        // header when processData builds the adapter for a first page.
        headView = ((LayoutInflater) getActivity().getSystemService(Context.
                LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_discover_top, null);
        mtv_rs = (MultipleTextViewForHotTag) headView.findViewById(R.id.mtv_rs);
        tvAllTag = (TextView) headView.findViewById(R.id.tv_alltag);

    }

    void setListener() {

        // Called by the scroll helper when the list nears its end. The footer state serves as the
        // in-flight guard: while it shows Loading no second request goes out, and processData or
        // the failure callbacks later set it to Normal or TheEnd.
        mOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // 正在加载时不重复请求
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(discoverRecycleView);
                if (state == LoadingFooter.State.Loading) {
                    return;
                }
                // 加载更多
                RecyclerViewStateUtils.setFooterViewState(getActivity(), discoverRecycleView, pageSize, LoadingFooter.State.Loading, null);
                // When noRequest is set, the footer goes straight from Loading to TheEnd and
                // nothing is sent.
                if (!noRequest) {
                    loadData();
                } else {
                    // 已加载全部
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), discoverRecycleView, pageSize,
                            LoadingFooter.State.TheEnd, null);

                }
            }
        };
        // 点击标签
        mtv_rs.setOnMultipleTVItemClickListener(new MultipleTextViewForHotTag.OnMultipleTVItemClickListener() {
            @Override
            public void onMultipleTVItemClick(View v, int position) {
                // position indexes tags, the list that loadTags last stored and passed to the tag
                // view.
                LaunchOperate.openTagDetailActivity(getActivity(), tags.get(position).getId(), tags.get(position).getName());
            }
        });

        // 所有标签
        tvAllTag.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openCommunityChooseMarkActivity(getActivity(), 0, true, "");
            }
        });

        // 回到顶部
        tvGoTop.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                discoverRecycleView.smoothScrollToPosition(0);
            }
        });

        discoverRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // downDistance is the current vertical scroll offset, clamped to 0..3000. The
                // go-top button shows once downDistance / 600 reaches 0.4, that is about 240 px
                // from the top.
                downDistance = recyclerView.computeVerticalScrollOffset();
                if (downDistance >= 3000) {
                    downDistance = 3000;
                }
                if (downDistance < 0) {
                    downDistance = 0;
                }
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
     * Restarts the feed from page one with a new list, and sets idLoginRef so that the next OK
     * activity result skips its row reload.
     */
    public void loadDataFromPublish() {
        idLoginRef = true;
        pageCount = 1;
        discoverList = new ArrayList<>();
        loadData();
    }

    public void loadData() {
        // Both branches ask for the same page and size; only the logged-in call adds the token. On
        // success the body, which may be null, is always handed to processData.
        if (ZhanToeflApp.isLogin()) {
            CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
            Call<RecommentBean> recommentCall = courseApi.getRecommentTieZi(ZhanToeflApp.getToken(), "1", 0, 1, pageCount, pageSize);
            recommentCall.enqueue(new BaseCallback<RecommentBean>() {
                @Override
                public void onResponse(Call<RecommentBean> call, Response<RecommentBean> response) {
                    processData(response.body());
                }

                @Override
                public void onFailure(Call<RecommentBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // Clearing the loading view, spinner and footer lets load-more retry the same
                    // page, since pageCount only advances on a successful page.
                    goneLoading();
                    // The swipe spinner is stopped on failure.
                    mSwipeLayout.setRefreshing(false);
                    RecyclerViewStateUtils.setFooterViewState(discoverRecycleView, LoadingFooter.State.Normal);
                    ToastUtils.showShort("服务器异常，请稍后再试");
                }
            });
        } else {
            CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
            Call<RecommentBean> recommentCall = courseApi.getRecommentTieZi("1", 0, 1, pageCount, pageSize);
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
                    RecyclerViewStateUtils.setFooterViewState(discoverRecycleView, LoadingFooter.State.Normal);
                    ToastUtils.showShort("服务器异常，请稍后再试");
                }
            });
        }


    }

    void loadTags() {
        // On code "0" the returned tags fill the header view, and a missing or empty list shows
        // the no-data state instead. A reply with any other code changes nothing on screen.
        Call<CommunityTagsTopics> tagsCall = RetrofitManager.getCommunity().create(CourseApi.class).queryCommTagsTopics("tags", 6);
        tagsCall.enqueue(new BaseCallback<CommunityTagsTopics>() {
            @Override
            public void onResponse(Call<CommunityTagsTopics> call, Response<CommunityTagsTopics> response) {
                goneLoading();
                if (response == null || response.body() == null) {
                    ToastUtils.showShort("服务器异常，请稍后再试");
                    return;
                }
                if ("0".equals(response.body().getCode())) {
                    tags = new ArrayList<>();
                    tags = (response.body().data).tags;
                    if (tags == null || tags.size() == 0) {
                        showNoData();
                        return;
                    }
                    mtv_rs.setTextViews(tags, "");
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
     * Handles every feed reply. A null body only resets the footer. Code "10" repeats the same
     * page without a token, and that reply comes back here. Code "0" with rows appends them. Null
     * data or any other code resets the footer and shows an error toast.
     */
    void processData(RecommentBean discoverBean) {
        // The spinner is stopped first, so every exit below leaves it off.
        if (null != mSwipeLayout) {
            mSwipeLayout.setRefreshing(false);
        }
        if (discoverBean == null) {
            RecyclerViewStateUtils.setFooterViewState(discoverRecycleView, LoadingFooter.State.Normal);
            return;
        }
        if ("10".equals(discoverBean.getCode())) {
            // 以未登录方式重新请求
            CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
            Call<RecommentBean> recommentCall = courseApi.getRecommentTieZi("1", 0, 1, pageCount, pageSize);
            recommentCall.enqueue(new BaseCallback<RecommentBean>() {
                @Override
                public void onResponse(Call<RecommentBean> call, Response<RecommentBean> response) {
                    processData(response.body());
                }

                @Override
                public void onFailure(Call<RecommentBean> call, Throwable t) {
                    super.onFailure(call, t);
                    goneLoading();
                    RecyclerViewStateUtils.setFooterViewState(discoverRecycleView, LoadingFooter.State.Normal);
                    ToastUtils.showShort("服务器异常，请稍后再试");
                }
            });
        } else if ("0".equals(discoverBean.getCode())) {
            if (discoverBean.getData() == null) {
                RecyclerViewStateUtils.setFooterViewState(discoverRecycleView, LoadingFooter.State.Normal);
                ToastUtils.showShort("服务器异常，请稍后再试");
                return;
            }

            // An empty page ends loading. On page one the no-data view is shown; on later pages
            // the footer switches to TheEnd.
            if (discoverBean.getData().getRows() == null || discoverBean.getData().getRows().isEmpty()) {
                noRequest = true;
                if (pageCount == 1) {
                    showNoData();
                } else {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), discoverRecycleView,
                            pageSize, LoadingFooter.State.TheEnd, null);
                }
                return;
            }

            // pageCount now names the next page, so pageCount - 1 below is the page just loaded.
            pageCount++;
            noRequest = false;
            RecyclerViewStateUtils.setFooterViewState(discoverRecycleView, LoadingFooter.State.Normal);
            postId = discoverBean.getData().getRows().get(0).getId();
            postName = discoverBean.getData().getRows().get(0).getTitle();
            for (int i = 0; i < discoverBean.getData().getRows().size(); i++) {
                discoverList.add(discoverBean.getData().getRows().get(i));
            }

            // 判断最后一页
            if (discoverBean.getData().getTotalPage() <= pageCount - 1) {
                noRequest = true;
            }

            // After a first page pageCount is 2, so the else branch builds a new adapter over the
            // current discoverList, and later pages only notify it. Rebuilding on page one is what
            // attaches a list that a refresh has replaced.
            if (pageCount > 2) {
                if (discoverList.size() > 0) {
                    discoverAdapter.notifyDataSetChanged();
                }
            } else {
                discoverAdapter = new CommunityHomeArticleAdapter(discoverRecycleView, getActivity(), discoverList, this);
                mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(discoverAdapter);
                discoverRecycleView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
                discoverRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
                // Removing before adding keeps a single registration of the load-more listener,
                // since the adapter is rebuilt on every first page.
                discoverRecycleView.removeOnScrollListener(mOnScrollListener);
                discoverRecycleView.addOnScrollListener(mOnScrollListener);
                // The header is set on the header-and-footer wrapper that was just installed, so
                // it is reattached on each rebuild.
                RecyclerViewUtils.setHeaderView(discoverRecycleView, headView);
            }


        } else {
            RecyclerViewStateUtils.setFooterViewState(discoverRecycleView, LoadingFooter.State.Normal);
            ToastUtils.showShort("服务器异常，请稍后再试");
        }

    }


    @Override
    public void zanClick(String pid, TextView zanbg, int position) {
        clickPos = position;
        zanModel.zan(pid, zanbg, new OnZanListener() {
            @Override
            public void zanSuccess() {
                getCommunityDetail();
            }

            @Override
            public void zanLogin() {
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
                getCommunityDetail();
            }

            @Override
            public void zanLogin() {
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
        // Passes the post id and title, and uses the same request code 100 as the detail screen.
        Intent intent = new Intent(getActivity(), CommentActivity.class);
        intent.putExtra("id", postId);
        intent.putExtra("name", articleTitle);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for code 100 reloads the row, and only when idLoginRef is not set. The
        // flag is cleared either way, so it affects a single result.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (!idLoginRef) {
                getCommunityDetail();
            }
            idLoginRef = false;
        }
    }


    @Override
    public void refreshData() {
        pageCount = 1;
        discoverList = new ArrayList<>();
        loadData();
        loadTags();
    }

    @Override
    public void onRefresh() {
        mSwipeLayout.setRefreshing(true);
        pageCount = 1;
        discoverList = new ArrayList<>();
        loadData();
        loadTags();
    }

    /**
     * Fetches one post and copies its reply count, like count, and replied and liked flags into
     * the matching row, then redraws the whole list.
     */
    void getCommunityDetail() {
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        // clickPos is the adapter position recorded by the last like, comment or detail click. The
        // row is taken from discoverList when the request is sent; a position out of range, as
        // after a refresh replaced the list, is skipped.
        if (clickPos < 0 || clickPos >= discoverList.size()) {
            return;
        }
        // The row object is captured now, so the reply updates that same object even if the list
        // is replaced before it arrives.
        final RecommentBean.DataBean.RowsBean row = discoverList.get(clickPos);
        Call<CommunityDetailBean> detailCall = courseApi.getCommunityDetail(row.getId(), "1", ZhanToeflApp.getToken());
        detailCall.enqueue(new BaseCallback<CommunityDetailBean>() {
            @Override
            public void onResponse(Call<CommunityDetailBean> call, Response<CommunityDetailBean> response) {
                goneLoading();
                if (response == null || response.body() == null || response.body().getData() == null) {
                    return;
                }

                row.setReplyNumber(response.body().getData().getReplyNumber());
                row.setLike(response.body().getData().getLike());
                row.setIsReplied(response.body().getData().isReplied);
                row.setIsClickLiked(response.body().getData().isClickLiked);
                discoverAdapter.notifyDataSetChanged();
            }
        });
    }


}
