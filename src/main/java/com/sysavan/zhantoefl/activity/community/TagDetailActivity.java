/*
 * Shows a paged, endlessly scrolling list of community posts for one tag, with like, unlike,
 * detail and comment actions on each row. loadData requests page pageCount, using the token
 * variant when the user is logged in. processData appends the rows, advances pageCount and decides
 * through noRequest whether more pages exist. The first non-empty page builds the adapters and
 * attaches the scroll listener that drives later pages. Row actions first record clickPos and
 * then, after a like change or a RESULT_OK return from the detail or comment screen,
 * getCommunityDetail refreshes only that row. A broadcast with action "community" and data "1"
 * also reloads the list from page 1.
 */
package com.sysavan.zhantoefl.activity.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseLoadActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.TagDeatilAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.community.CommunityDetailBean;
import com.sysavan.zhantoefl.bean.community.TagDetailBean;
import com.sysavan.zhantoefl.listener.OnZanListener;
import com.sysavan.zhantoefl.model.CpsModel;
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

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TagDetailActivity extends BaseLoadActivity implements TagDeatilAdapter.Callback {


    private RecyclerView recyclerView;

    /**
     * One-based number of the next page to request. processData increments it only after a
     * non-empty page, so an empty response never advances it.
     */
    private int pageCount = 1;
    private int pageSize = 10;
    private EndlessRecyclerOnScrollListener mOnScrollListener;
    private List<TagDetailBean.DataBean.RowsBean> listData;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private String tagId;
    /**
     * Set to true once the last page has been reached or a page came back empty. The scroll
     * listener then shows the end footer instead of requesting more.
     */
    private boolean noRequest;
    private TagDeatilAdapter adapter;
    private ZanModel zanModel;
    /**
     * Index into listData of the row last acted on. It is set by every row callback before any
     * async work, and getCommunityDetail reads it when its response arrives.
     */
    private int clickPos;
    /**
     * Start time of this screen in milliseconds, used by cps to report how long the user stayed
     * before opening a post.
     */
    private long enterTime;
    private String tagTagname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listData = new ArrayList<>();
        zanModel = new ZanModel();
        initViews();
        setListener();
        IntentFilter myIntentFilter = new IntentFilter("community");
        // The receiver stays registered until onDestroy unregisters it, so the list can reload
        // while the activity is in the background.
        registerReceiver(mBroadcastReceiver, myIntentFilter);

        enterTime = System.currentTimeMillis();
        loadData();
    }


    @Override
    protected int getContentResId() {
        return R.layout.activity_tagdetail;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle(getIntent().getStringExtra("title"));
    }

    void initViews() {
        recyclerView = (RecyclerView) getViewById(R.id.ev_topicdetail);
        tagId = getIntent().getStringExtra("tagIds");
        tagTagname = getIntent().getStringExtra("title");
    }

    void setListener() {
        mOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // If a page is already loading, the scroll event is ignored so that two requests
                // for the same pageCount are not queued.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                if (state == LoadingFooter.State.Loading) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(TagDetailActivity.this, recyclerView, pageSize, LoadingFooter.State.Loading, null);
                // The footer is switched to Loading first and then straight to TheEnd when no
                // pages remain, so no request is made after the last page.
                if (noRequest) {
                    RecyclerViewStateUtils.setFooterViewState(TagDetailActivity.this, recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
                    return;
                } else {
                    loadData();
                }


            }
        };
    }

    void loadData() {
        if (ZhanToeflApp.isLogin()) {
            CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
            // The two branches differ only in whether the token is sent. Both route the body to
            // processData and treat failures the same way.
            Call<TagDetailBean> call = courseApi.getTagListLogin(ZhanToeflApp.getToken(), "1", tagId, 2, 1, pageCount, pageSize);
            call.enqueue(new BaseCallback<TagDetailBean>() {
                @Override
                public void onResponse(Call<TagDetailBean> call, Response<TagDetailBean> response) {
                    processData(response.body());
                }

                @Override
                public void onFailure(Call<TagDetailBean> call, Throwable t) {
                    // After the base handling, the loading view is hidden and a network error
                    // toast is shown. pageCount is not changed, so a retry requests the same page.
                    super.onFailure(call, t);
                    goneLoading();
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    ToastUtils.showShort("网络错误,请稍后重试");
                }
            });
        } else {
            CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
            Call<TagDetailBean> call = courseApi.getTagListNoLogin("1", tagId, 2, 1, pageCount, pageSize);
            call.enqueue(new BaseCallback<TagDetailBean>() {
                @Override
                public void onResponse(Call<TagDetailBean> call, Response<TagDetailBean> response) {
                    processData(response.body());
                }

                @Override
                public void onFailure(Call<TagDetailBean> call, Throwable t) {
                    super.onFailure(call, t);
                    goneLoading();
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    ToastUtils.showShort("网络错误,请稍后重试");
                }
            });
        }
    }

    void processData(TagDetailBean tagDetailBean) {
        goneLoading();
        // an error response has no body
        if (tagDetailBean == null) {
            RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
            ToastUtils.showShort("服务器异常，请稍后再试");
            return;
        }
        // Code "10" sends the user to login, clears the login state and closes this screen.
        if ("10".equals(tagDetailBean.getCode())) {
            LaunchOperate.openLoginActivity(this);
            ZhanToeflApp.logOut();
            finish();
        } else if ("0".equals(tagDetailBean.getCode())) {
            if (tagDetailBean.getData() != null) {
                if (tagDetailBean.getData().getRows() != null && tagDetailBean.getData().getRows().size() > 0) {//列表有数据
                    // pageCount is advanced before the checks below, so pageCount - 1 is the
                    // number of the page just received.
                    pageCount++;
                    noRequest = false;
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    for (int i = 0; i < tagDetailBean.getData().getRows().size(); i++) {
                        listData.add(tagDetailBean.getData().getRows().get(i));
                    }
                    // Example with totalPage 3: after page 1, pageCount is 2 and 3 <= 1 is false.
                    // After page 3, pageCount is 4 and 3 <= 3 sets noRequest.
                    if (tagDetailBean.getData().getTotalPage() <= pageCount - 1) {
                        noRequest = true;
                    }
                    // pageCount above 2 means at least two pages have arrived, so the existing
                    // adapter only needs a refresh. The first page instead builds the adapter
                    // chain.
                    if (pageCount > 2) { //加载完更多1页数据时刷新
                        if (listData.size() > 0) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // listData is passed by reference, so later appends appear after
                        // notifyDataSetChanged. The scroll listener is added only here, which
                        // means endless loading starts after the first non-empty page.
                        adapter = new TagDeatilAdapter(recyclerView, this, listData, this);
                        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
                        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        recyclerView.removeOnScrollListener(mOnScrollListener);
                        recyclerView.addOnScrollListener(mOnScrollListener);

                    }
                } else {//列表没有数据
                    // An empty first page shows the no-data state. An empty later page only marks
                    // the footer as the end.
                    noRequest = true;
                    if (pageCount == 1) {
                        showNoData();
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(this, recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
                    }
                }


            } else {
                ToastUtils.showShort("服务器异常，请稍后再试");

            }


        } else {
            RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
            ToastUtils.showShort("服务器异常，请稍后再试");


        }
    }

    @Override
    public void zanClick(String postId, TextView zanbg, final int position) {
        // The row index is stored before the async like request, because getCommunityDetail reads
        // it when the like succeeds.
        clickPos = position;
        zanModel.zan(postId, zanbg, new OnZanListener() {
            @Override
            public void zanSuccess() {
                // After a like succeeds, the row's counts and flags are re-fetched from the server
                // rather than changed locally. If the server says a login is needed, the user is
                // sent to login and logged out.
                getCommunityDetail();
            }

            @Override
            public void zanLogin() {
                LaunchOperate.openLoginActivity(TagDetailActivity.this);
                ZhanToeflApp.logOut();
            }
        });

    }

    @Override
    public void zanCancel(String postId, TextView zanbg, int position) {
        clickPos = position;
        zanModel.zanCancel(postId, zanbg, new OnZanListener() {
            @Override
            public void zanSuccess() {
                getCommunityDetail();
            }

            @Override
            public void zanLogin() {
                LaunchOperate.openLoginActivity(TagDetailActivity.this);
                ZhanToeflApp.logOut();
            }
        });
    }

    @Override
    public void detailOnclick(String postId, int position) {
        // This reports the seconds spent on this screen before the post is opened. For example,
        // 125000 ms since enterTime gives "125秒".
        cps();
        clickPos = position;
        Intent intent = new Intent(this, CommunityDetailActivity.class);
        intent.putExtra("articleId", postId);
        // Both detail and comment screens use request code 100, and either one returning RESULT_OK
        // refreshes the clicked row.
        startActivityForResult(intent, 100);

    }

    @Override
    public void commentOnclick(String postId, int position, String articleTitle) {
        clickPos = position;
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("id", postId);
        intent.putExtra("name", articleTitle);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            getCommunityDetail();
        }

    }

    private void cps() {
        // Integer division drops the leftover milliseconds, so 1999 ms reports as 1 second.
        long stayTime = (System.currentTimeMillis() - enterTime) / 1000;
        CpsModel.cpsSimple("话题查看", TextUtils.isEmpty(tagId) ? tagId : tagId, tagTagname, stayTime + "秒");
    }

    @Override
    public void refreshData() {
        // This requests the page numbered pageCount, so any new rows are appended to listData
        // rather than replacing it.
        loadData();
    }

    void getCommunityDetail() {
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        // The post id comes from listData at clickPos. The row's reply count, like value and
        // replied and liked flags are then overwritten from the detail response.
        Call<CommunityDetailBean> call = courseApi.getCommunityDetail(listData.get(clickPos).getId(), "1", ZhanToeflApp.getToken());
        call.enqueue(new BaseCallback<CommunityDetailBean>() {
            @Override
            public void onResponse(Call<CommunityDetailBean> call, Response<CommunityDetailBean> response) {
                goneLoading();
                // If the body or its data is missing, only the loading view is hidden and the row
                // keeps its old values.
                if (response != null) {
                    if (response.body() != null) {
                        if (response.body().getData() != null) {
                            listData.get(clickPos).setReplyNumber(response.body().getData().getReplyNumber());
                            listData.get(clickPos).setLike(response.body().getData().getLike());
                            listData.get(clickPos).setIsReplied(response.body().getData().isReplied);
                            listData.get(clickPos).setIsClickLiked(response.body().getData().isClickLiked);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }


        });

    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A reload from page 1 happens only when the broadcast's action is "community" and its
            // "data" extra equals "1".
            if (intent.getAction().equals("community")) {
                if (intent.getStringExtra("data").equals("1")) {
                    pageCount = 1;
                    noRequest = false;
                    listData.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    loadData();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregisters the receiver registered in onCreate, matching that registration, so
        // nothing is delivered after the activity is destroyed.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }
}
