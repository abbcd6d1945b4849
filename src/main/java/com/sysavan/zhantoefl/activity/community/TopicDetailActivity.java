/*
 * Shows one study group: a header with the group's picture, name, introduction and follow button,
 * and below it a paged list of the group's posts. onCreate builds the views, installs listeners,
 * registers a receiver for "community" broadcasts and requests page 1. loadData sends the page
 * request, and processData fills the header, appends rows to listData and advances pageCount. The
 * first page builds the adapter, header and endless-scroll listener, and later pages only notify
 * the adapter. Row callbacks store clickPos, and like changes or results from the detail and
 * comment screens make getCommunityDetail re-fetch that one post and patch its counters in place.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseLoadActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.TopicDeatilAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.DataDataBean;
import com.sysavan.zhantoefl.bean.community.CommunityDetailBean;
import com.sysavan.zhantoefl.bean.community.TopicDetailPostBean;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.listener.OnZanListener;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.model.ZanModel;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.utils.ImgUtil;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.myrecycleview.EndlessRecyclerOnScrollListener;
import com.sysavan.zhantoefl.widget.myrecycleview.HeaderAndFooterRecyclerViewAdapter;
import com.sysavan.zhantoefl.widget.myrecycleview.LoadingFooter;
import com.sysavan.zhantoefl.widget.myrecycleview.RecyclerViewStateUtils;
import com.sysavan.zhantoefl.widget.myrecycleview.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the adapter's callback so that like, unlike, detail and comment taps on a row come
 * back here with the post id and the row position.
 */
public class TopicDetailActivity extends BaseLoadActivity implements TopicDeatilAdapter.Callback {

    private RecyclerView recyclerView;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private EndlessRecyclerOnScrollListener mOnScrollListener;
    private TopicDeatilAdapter adapter;
    /**
     * Holds every row loaded so far, across all pages. It is passed to the adapter when the first
     * page arrives, and later pages append to it and then notify the adapter.
     */
    private List<TopicDetailPostBean.DataBean.RowsBean> listData;

    /**
     * Set true once the last page has loaded or a reply has no topic info. The endless-scroll
     * listener then shows the end footer instead of requesting more. The broadcast receiver resets
     * it.
     */
    private boolean noRequest;
    private ImageView ivBack, ivBack1;
    private TextView tvGoTop;

    private View headView;
    private TextView tvHeadTitle, tvHeadContent;
    private ImageView ivImgIntro;
    private TextView tvCare, tvTopic, tvCareIcon, tvHeadTitleCenter;
    private View contentLine;

    private FrameLayout topFramLayout;
    /**
     * pageCount is the next page to request. It starts at 1 and goes up after each page that has
     * topic info. pageSize is sent with every request and passed to the footer helper.
     */
    private int pageCount = 1, pageSize = 10;

    /**
     * Scroll offset in pixels, clamped, used to fade the top bar.
     */
    float downDistance;

    /**
     * Whether the user follows this group. It is overwritten by each page reply and by a
     * successful follow or unfollow.
     */
    private boolean isFollower;

    private ZanModel zanModel;
    /**
     * Index into listData of the row last acted on. It is read when the asynchronous detail reply
     * arrives, so it must still point at that row then.
     */
    private int clickPos;
    private String topicId, topicTagname;
    /**
     * Millisecond timestamp taken in onCreate; cps reports the seconds elapsed since it.
     */
    private long enterTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared toolbar is hidden, and this screen uses its own top frame and back buttons
        // from the layout.
        mHeaderBuilder.goneToolbar();
        // listData must exist before any reply arrives, because processData appends to it and the
        // receiver clears it.
        listData = new ArrayList<>();
        zanModel = new ZanModel();
        initViews();
        setListener();
        //注册广播接收
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("community");
        // Registered here and unregistered in onDestroy.
        registerReceiver(mBroadcastReceiver, myIntentFilter);
        enterTime = System.currentTimeMillis();
        // Requests page 1. The list has no adapter or header until this reply is processed.
        loadData();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_topicdetail;
    }

    /**
     * Left empty because the toolbar is hidden in onCreate.
     */
    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder headerBuilder) {

    }


    /**
     * Reads the intent extras. "title" fills the top bar, the header's centre title and
     * topicTagname, and "topicIds" becomes topicId. topicId goes into every request and must be
     * numeric, because the follow calls parse it as an int.
     */
    void initViews() {
        recyclerView = (RecyclerView) getViewById(R.id.ev_topicdetail);
        ivBack = (ImageView) getViewById(R.id.iv_back);
        ivBack1 = (ImageView) getViewById(R.id.iv_back_a);
        tvGoTop = (TextView) getViewById(R.id.gotop);
        TextView tvTitle = (TextView) getViewById(R.id.tv_maintitle);
        tvTitle.setText(getIntent().getStringExtra("title"));
        topFramLayout = (FrameLayout) getViewById(R.id.fl_maintop1);
        topicId = getIntent().getStringExtra("topicIds");
        topicTagname = getIntent().getStringExtra("title");

        // Inflated with no parent. Its layout params are set in processData just before it is
        // attached as the list header.
        headView = ((LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE))
                .inflate(com.sysavan.zhantoefl.R.layout.activity_topicdetail_head, null);
        tvHeadTitle = (TextView) headView.findViewById(R.id.tv_topicdetail_title);
        tvHeadContent = (TextView) headView.findViewById(R.id.tv_topicdetail_content);
        contentLine = (View) headView.findViewById(R.id.contentline);
        ivImgIntro = (ImageView) headView.findViewById(R.id.iv_topicdetail);
        tvCare = (TextView) headView.findViewById(R.id.tv_care);
        tvTopic = (TextView) headView.findViewById(R.id.tv_topic);
        tvCareIcon = (TextView) headView.findViewById(R.id.tv_careicon);
        tvHeadTitleCenter = (TextView) headView.findViewById(R.id.tv_topicdetail_title_center);
        tvHeadTitleCenter.setText(getIntent().getStringExtra("title"));


    }

    void setListener() {
        // Created here but attached to recyclerView only in processData after the first page, so
        // paging cannot start before page 1 has arrived.
        mOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // 1. 设置正在加载的状态
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                // Ignores scroll events while the footer is already Loading, so one page is not
                // requested twice.
                if (state == LoadingFooter.State.Loading) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(TopicDetailActivity.this, recyclerView, pageSize, LoadingFooter.State.Loading, null);
                // With noRequest set, the footer goes straight to TheEnd and no request is sent.
                if (!noRequest) {
                    loadData();
                } else {
                    RecyclerViewStateUtils.setFooterViewState(TopicDetailActivity.this, recyclerView, pageSize,
                            LoadingFooter.State.TheEnd, null);
                }
            }
        };
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // cps runs before finish so the elapsed viewing time is logged on leaving the
                // screen.
                cps();
                finish();
            }
        });
        ivBack1.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                cps();
                finish();
            }
        });
        tvCare.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // A logged-out user is sent to the login screen and ZhanToeflApp.logOut is called.
                if (!ZhanToeflApp.isLogin()) {
                    LaunchOperate.openLoginActivity(TopicDetailActivity.this);
                    ZhanToeflApp.logOut();
                } else {
                    // Only an unfollowed group sends a follow request; a tap while already
                    // following does nothing here. The label is set first, and the success
                    // callback in careTopic switches it to the followed state.
                    if (!isFollower) {
                        tvCare.setText("关注小组");
                        tvCareIcon.setVisibility(View.VISIBLE);
                        careTopic();
                    }

                }
            }
        });
        tvGoTop.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // Always attached, unlike the endless listener, and drives the top bar fade from the first
        // scroll.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // downDistance is the current vertical scroll offset, kept in the range 0 to 3000
                // px.
                downDistance = recyclerView.computeVerticalScrollOffset();
                if (downDistance >= 3000) {
                    downDistance = 3000;
                }
                if (downDistance < 0) {
                    downDistance = 0;
                }
                // The alpha is the offset divided by 600. For example, 120 px gives 0.2, 240 px
                // gives 0.4, and 600 px gives 1.0.
                float newAlpha = downDistance / 600;
                topFramLayout.setAlpha(newAlpha);
                // At 0.4 (240 px) the header's centre title and topic label are hidden and the
                // go-top button is shown.
                if (newAlpha >= 0.4) {
                    tvHeadTitleCenter.setVisibility(View.GONE);
                    tvTopic.setVisibility(View.GONE);
                    tvGoTop.setVisibility(View.VISIBLE);
                } else {
                    tvHeadTitleCenter.setVisibility(View.VISIBLE);
                    tvTopic.setVisibility(View.VISIBLE);
                    tvGoTop.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Both branches send the same list parameters with the current pageCount and pageSize; the
     * logged-in branch also sends the token. A reply goes to processData, and a failure resets the
     * footer and leaves pageCount unchanged.
     */
    void loadData() {
        if (ZhanToeflApp.isLogin()) {
            CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
            Call<TopicDetailPostBean> call = courseApi.getTopicListLogin(ZhanToeflApp.getToken(),
                    "1", topicId, 2, 1, pageCount,
                    pageSize);
            call.enqueue(new BaseCallback<TopicDetailPostBean>() {
                @Override
                public void onResponse(Call<TopicDetailPostBean> call, Response<TopicDetailPostBean>
                        response) {
                    // response.body() may be null on a non-2xx reply. processData handles that
                    // case.
                    processData(response.body());
                }

                @Override
                public void onFailure(Call<TopicDetailPostBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // pageCount is not advanced on failure, so the next scroll to the bottom
                    // retries the same page.
                    goneLoading();
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    ToastUtils.showShort("服务器异常,请稍后重试");
                }
            });

        } else {
            CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
            Call<TopicDetailPostBean> call = courseApi.getTopicListNoLogin(
                    "1", topicId, 2, 1, pageCount, pageSize);
            call.enqueue(new BaseCallback<TopicDetailPostBean>() {
                @Override
                public void onResponse(Call<TopicDetailPostBean> call, Response<TopicDetailPostBean>
                        response) {
                    // Same handling as the logged-in branch. A null body is caught at the start of
                    // processData.
                    processData(response.body());
                }

                @Override
                public void onFailure(Call<TopicDetailPostBean> call, Throwable t) {
                    super.onFailure(call, t);
                    goneLoading();
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    ToastUtils.showShort("服务器异常,请稍后重试");
                }
            });
        }
    }

    @Override
    public void refreshData() {
        // Retries with the current pageCount rather than starting over from page 1.
        loadData();
    }

    /**
     * Handles one page response. Code "10" means the login has expired. Code "0" means success.
     * Any other code shows a toast. Pagination state changes only when topicInfos is
     * non-empty.
     */
    void processData(TopicDetailPostBean topicDetailPostBean) {
        goneLoading();
        // The footer is first reset to Normal, so every outcome leaves it out of Loading unless a
        // later branch sets TheEnd.
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
        if (topicDetailPostBean == null) {
            ToastUtils.showShort("服务器异常，请稍后再试");
            return;
        }
        if ("10".equals(topicDetailPostBean.getCode())) {
            LaunchOperate.openLoginActivity(this);
            ZhanToeflApp.logOut();
            // An expired login closes this screen after opening the login screen.
            finish();
        } else if ("0".equals(topicDetailPostBean.getCode())) {
            if (topicDetailPostBean.getData() != null) {
                if (topicDetailPostBean.getData().getTopicInfos() != null && topicDetailPostBean.getData().getTopicInfos().size() > 0) {
                    // The header is filled again from the first topic info on every page. The
                    // image URL is UserAvatarUrl followed by the picture value.
                    ImageLoader.getInstance().displayImage(UrlConfig.UserAvatarUrl + topicDetailPostBean.getData().getTopicInfos().get(0).getPicture(), ivImgIntro, ImgUtil.defaultOptions);
                    tvHeadTitle.setText(topicDetailPostBean.getData().getTopicInfos().get(0).getName());
                    if (!TextUtils.isEmpty(topicDetailPostBean.getData().getTopicInfos().get(0).getIntroduction())) {
                        tvHeadContent.setVisibility(View.VISIBLE);
                        contentLine.setVisibility(View.VISIBLE);
                        tvHeadContent.setText(topicDetailPostBean.getData().getTopicInfos().get(0).getIntroduction());
                    } else {
                        tvHeadContent.setVisibility(View.GONE);
                        contentLine.setVisibility(View.GONE);
                    }
                    isFollower = topicDetailPostBean.getData().getTopicInfos().get(0).isFollower();
                    if (isFollower) {
                        tvCare.setText("已关注");
                        tvCareIcon.setVisibility(View.GONE);
                    } else {
                        tvCare.setText("关注小组");
                        tvCareIcon.setVisibility(View.VISIBLE);
                    }
                    // pageCount is incremented before the checks below, so pageCount - 1 is the
                    // page just loaded.
                    pageCount++;
                    noRequest = false;
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    if (topicDetailPostBean.getData().getRows() != null && topicDetailPostBean.getData().getRows().size() > 0) {
                        for (int i = 0; i < topicDetailPostBean.getData().getRows().size(); i++) {
                            listData.add(topicDetailPostBean.getData().getRows().get(i));
                        }
                    }
                    // Example with totalPage 3: after page 1, pageCount is 2 and 3 <= 1 is false.
                    // After page 3, pageCount is 4 and 3 <= 3 sets noRequest.
                    if (topicDetailPostBean.getData().getTotalPage() <= pageCount - 1) {
                        noRequest = true;
                    }
                    // pageCount above 2 means page 2 or later has loaded, and only a notify is
                    // needed. Exactly 2 means the first page, including the first page after a
                    // broadcast reset, so the adapter chain is built again on the same listData.
                    if (pageCount > 2) {
                        if (listData.size() > 0) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // If the first page has no rows, the go-top button is hidden.
                        if (listData == null || listData.size() == 0) {
                            tvGoTop.setVisibility(View.GONE);
                        }
                        adapter = new TopicDeatilAdapter(recyclerView, this, listData, this);
                        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
                        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        // Removing before adding keeps the endless listener attached only once
                        // when this branch runs again after a reset.
                        recyclerView.removeOnScrollListener(mOnScrollListener);
                        recyclerView.addOnScrollListener(mOnScrollListener);
                        // The header uses the RecyclerView's layout params with the width set to
                        // the screen width. The cast needs the RecyclerView to sit in a
                        // FrameLayout.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
                        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                        headView.setLayoutParams(layoutParams);
                        RecyclerViewUtils.setHeaderView(recyclerView, headView);
                    }
                } else {
                    // No topic info stops paging. On page 1 the empty state is shown; on a later
                    // page the end footer is shown.
                    noRequest = true;
                    if (pageCount == 1) {
                        showNoData();
                        tvGoTop.setVisibility(View.GONE);
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(this, recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
                    }
                }
            } else {
                ToastUtils.showShort("服务器异常,请稍后重试");
            }
        } else {
            ToastUtils.showShort("服务器异常，请稍后再试");
        }
    }

    @Override
    public void zanClick(String postId, TextView zanbg, int position) {
        // The position is stored before the asynchronous like call, so getCommunityDetail patches
        // this row when the call succeeds.
        clickPos = position;
        zanModel.zan(postId, zanbg, new OnZanListener() {
            @Override
            public void zanSuccess() {
                // Re-fetches the post so its like and reply counts match the server.
                getCommunityDetail();
            }

            @Override
            public void zanLogin() {
                // A login required by the like model opens the login screen and logs out locally.
                LaunchOperate.openLoginActivity(TopicDetailActivity.this);
                ZhanToeflApp.logOut();
            }
        });
    }

    @Override
    public void zanCancel(String postId, TextView zanbg, int position) {
        clickPos = position;
        // Mirrors zanClick for removing a like, and the row is refreshed the same way on success.
        zanModel.zanCancel(postId, zanbg, new OnZanListener() {
            @Override
            public void zanSuccess() {
                getCommunityDetail();
            }

            @Override
            public void zanLogin() {
                LaunchOperate.openLoginActivity(TopicDetailActivity.this);
                ZhanToeflApp.logOut();
            }
        });
    }

    @Override
    public void detailOnclick(String postId, int position) {
        // cps logs time spent before leaving for the detail screen. Request code 100 routes the
        // result to onActivityResult.
        cps();
        clickPos = position;
        Intent intent = new Intent(this, CommunityDetailActivity.class);
        intent.putExtra("articleId", postId);
        startActivityForResult(intent, 100);
    }

    @Override
    public void commentOnclick(String postId, int position, String articleTitle) {
        // Uses request code 100, the same as the detail screen, so both results refresh the row at
        // clickPos.
        clickPos = position;
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("id", postId);
        intent.putExtra("name", articleTitle);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 100 with RESULT_OK triggers a refresh. A cancelled return leaves the row as it
        // is.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            getCommunityDetail();
        }
    }

    private void cps() {
        // Integer division truncates to whole seconds. For example, 61500 ms is reported as "61秒".
        long time = (System.currentTimeMillis() - enterTime) / 1000;
        CpsModel.cpsSimple("学习小组查看", topicId, topicTagname, time + "秒");
    }

    /**
     * Logs the follow event, then sends the follow request with topicId parsed as an int.
     */
    void careTopic() {
        CpsModel.cpsSimple("关注小组", topicId, topicTagname, "");
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<DataDataBean> call = courseApi.careTopic(ZhanToeflApp.getToken(), Integer.parseInt(topicId));
        call.enqueue(new BaseCallback<DataDataBean>() {
            @Override
            public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {
                if (response != null && response.body() != null) {
                    if ("0".equals(response.body().getCode())) {
                        // The UI and isFollower change only when the code is "0" and the data is
                        // "1". Otherwise the label keeps what the click handler set.
                        if ("1".equals(response.body().getData())) {
                            tvCare.setText("已关注");
                            tvCareIcon.setVisibility(View.GONE);
                            isFollower = true;
                        }
                    } else if ("10".equals(response.body().getCode())) {
                        LaunchOperate.openLoginActivity(TopicDetailActivity.this);
                        ZhanToeflApp.logOut();
                    } else {
                        // For any other code, the server's message is shown if it is non-empty,
                        // and a generic toast is shown if reading it throws.
                        try {
                            if (!TextUtils.isEmpty(response.body().getMsg())) {
                                ToastUtils.showShort(response.body().getMsg());
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort("服务器异常，请稍后再试");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DataDataBean> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtils.showShort("服务器异常，请稍后再试");
            }
        });
    }

    /**
     * Works like careTopic but unfollows, sends no cps event, and on success restores the follow
     * label and icon.
     */
    void careCancelTopic() {
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<DataDataBean> call = courseApi.careCancelTopic(ZhanToeflApp.getToken(), Integer.parseInt(topicId));
        call.enqueue(new BaseCallback<DataDataBean>() {
            @Override
            public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {
                if (response != null && response.body() != null) {
                    if ("0".equals(response.body().getCode())) {
                        if ("1".equals(response.body().getData())) {
                            tvCare.setText("关注小组");
                            tvCareIcon.setVisibility(View.VISIBLE);
                            isFollower = false;
                        }
                    } else if ("10".equals(response.body().getCode())) {
                        LaunchOperate.openLoginActivity(TopicDetailActivity.this);
                        ZhanToeflApp.logOut();
                    } else {
                        try {
                            if (!TextUtils.isEmpty(response.body().getMsg())) {
                                ToastUtils.showShort(response.body().getMsg());
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort("服务器异常，请稍后再试");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DataDataBean> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtils.showShort("服务器异常，请稍后再试");
            }
        });
    }

    /**
     * Reloads when another screen broadcasts action "community" with extra data "1". The load
     * starts again from page 1.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //与上面的action一致,代表要执行的操作
            if (intent.getAction().equals("community") && intent.getStringExtra("data").equals("1")) {
                // Resets paging so the next reply counts as a first page and rebuilds the adapter
                // and header. The cleared list is shown empty until then.
                pageCount = 1;
                noRequest = false;
                listData.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadData();
            }
        }
    };

    /**
     * 获取帖子详情，刷新当前点击的条目
     */
    void getCommunityDetail() {
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<CommunityDetailBean> call = courseApi.getCommunityDetail(listData.get(clickPos).getId(), "1", ZhanToeflApp.getToken());
        call.enqueue(new BaseCallback<CommunityDetailBean>() {
            @Override
            public void onResponse(Call<CommunityDetailBean> call, Response<CommunityDetailBean> response) {
                // Hides the loading view whatever the reply holds. No failure handler is
                // overridden here, so a failed request leaves the row as it is.
                goneLoading();
                if (response != null && response.body() != null) {
                    if (response.body().getData() != null) {
                        listData.get(clickPos).setReplyNumber(response.body().getData().getReplyNumber());
                        listData.get(clickPos).setLike(response.body().getData().getLike());
                        listData.get(clickPos).setIsReplied(response.body().getData().isReplied);
                        listData.get(clickPos).setIsClickLiked(response.body().getData().isClickLiked);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }
}
