/*
 * Shows one community post: fetches its detail, fills a header view with the author, title, flags,
 * body and images, and lists the post's practice questions in a RecyclerView under that header.
 * loadData sends the request with this activity as the Retrofit callback, and processData renders
 * the parsed CommunityDetailBean. The like button updates the local count on success, and
 * returning from the comment screen reloads the whole post. Leaving by the back key or the toolbar
 * arrow reports how many seconds the post was viewed and finishes with RESULT_OK.
 */
package com.sysavan.zhantoefl.activity.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseNetActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.ArticlePicsAdapter;
import com.sysavan.zhantoefl.adapter.ArticleQuestionAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.community.CommArticleAttachment;
import com.sysavan.zhantoefl.bean.community.CommArticleCreator;
import com.sysavan.zhantoefl.bean.community.CommunityArticleDetail;
import com.sysavan.zhantoefl.bean.community.CommunityDetailBean;
import com.sysavan.zhantoefl.bean.community.QuestionBean;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.listener.OnZanListener;
import com.sysavan.zhantoefl.manager.ImageManager;
import com.sysavan.zhantoefl.manager.ImageOption;
import com.sysavan.zhantoefl.markdown.HtmlFactory;
import com.sysavan.zhantoefl.markdown.MarkdownView;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.model.ZanModel;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.TimeUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.AtMostGridView;
import com.sysavan.zhantoefl.widget.myrecycleview.EndlessRecyclerOnScrollListener;
import com.sysavan.zhantoefl.widget.myrecycleview.HeaderAndFooterRecyclerViewAdapter;
import com.sysavan.zhantoefl.widget.myrecycleview.RecyclerViewUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 社区详情
 */
public class CommunityDetailActivity extends BaseNetActivity<CommunityDetailBean> implements ArticleQuestionAdapter.Callback {
    /**
     * Inflated separately in initViews and attached as the RecyclerView header only in
     * processData, so its children are looked up through this view rather than through the
     * activity layout.
     */
    private View headView;
    /**
     * Null until a response with code "0" and non-null data arrives; the click handlers and cps
     * all read it.
     */
    private CommunityArticleDetail articleDetail;
    private String articleId;
    private MarkdownView articleMultView;
    private TextView tvArticleContent;
    private ImageView ivArticleFirst, ivArticleSecond;
    private AtMostGridView gvArticleImgs;
    private ImageView ivAuthorAvatar, ivJingHua;
    private TextView tvAuthorName, tvAuthorTime, tvTop;
    private RecyclerView questionRecycleView;
    private CheckBox cbCommentInfo, cbPraiseInfo;
    private RelativeLayout rlOpenComment, rlOpenPraise;
    private TextView tvGoTop;
    private ArticleQuestionAdapter adapter;
    private List<QuestionBean> questionList;
    private ZanModel zanModel;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    /**
     * Vertical scroll offset in pixels, clamped to 0..2000, that decides whether the go-to-top
     * button shows.
     */
    private float downDistance;
    private EndlessRecyclerOnScrollListener mOnScrollListener;
    private LinearLayout questionLayout;
    private View lineview;
    private LinearLayout articleNormalContentView;//普通文章区域
    /**
     * Image options for the one or two inline article images: memory and disk caching, RGB_565
     * bitmaps, and the same placeholder while loading and on failure.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.mipmap.building)
            .showImageOnFail(R.mipmap.building).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setListener below dereferences views that initViews assigns, so those views must already
        // be bound when super.onCreate returns.
        super.onCreate(savedInstanceState);
        questionList = new ArrayList<>();
        zanModel = new ZanModel();
        setListener();
        // Start of the viewing period that cps later turns into a duration in seconds.
        enterTime = System.currentTimeMillis();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_community_detail;
    }

    @Override
    protected void initViews() {
        questionRecycleView = (RecyclerView) getViewById(R.id.rv_question);
        rlOpenComment = (RelativeLayout) getViewById(R.id.rl_open_comment);
        rlOpenPraise = (RelativeLayout) getViewById(R.id.rl_open_praise);
        cbCommentInfo = (CheckBox) getViewById(R.id.cb_comment_info);
        cbPraiseInfo = (CheckBox) getViewById(R.id.cb_praise_info);
        tvGoTop = (TextView) getViewById(R.id.gotop);

        // Inflated with a null parent because RecyclerViewUtils.setHeaderView attaches it later,
        // after the question adapter exists.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headView = inflater.inflate(R.layout.activity_community_detail_top, null);

        articleNormalContentView = (LinearLayout) headView.findViewById(R.id.article_normal_content_layout);
        articleMultView = (MarkdownView) headView.findViewById(R.id.article_mult_webview);
        tvArticleContent = (TextView) headView.findViewById(R.id.tv_article_content);
        ivArticleFirst = (ImageView) headView.findViewById(R.id.iv_article_first);
        ivArticleSecond = (ImageView) headView.findViewById(R.id.iv_article_second);
        gvArticleImgs = (AtMostGridView) headView.findViewById(R.id.gv_community_imgs);

        ivAuthorAvatar = (ImageView) headView.findViewById(R.id.iv_author_avatar);
        tvAuthorName = (TextView) headView.findViewById(R.id.tv_author_name);
        tvAuthorTime = (TextView) headView.findViewById(R.id.tv_author_time);
        ivJingHua = (ImageView) headView.findViewById(R.id.iv_jinghua);
        tvTop = (TextView) headView.findViewById(R.id.topicdetail_top);
        questionLayout = (LinearLayout) headView.findViewById(R.id.questionlayout);
        lineview = headView.findViewById(R.id.lineview);
    }

    private void setListener() {
        // Request code 100 is matched in onActivityResult, which reloads the post so new comment
        // counts show up; the title extra is null if the detail has not loaded yet.
        rlOpenComment.setOnClickListener(new OnClickListener() {
            protected void clickOperate() {
                Intent intent = new Intent(CommunityDetailActivity.this, CommentActivity.class);
                intent.putExtra("id", articleId);
                intent.putExtra("name", articleDetail == null ? null : articleDetail.title);
                startActivityForResult(intent, 100);
            }
        });
        rlOpenPraise.setOnClickListener(new OnClickListener() {
            protected void clickOperate() {
                // Without a login, opens the login screen and clears the stored login state; with
                // a login, the click does nothing until the detail has loaded.
                if (!ZhanToeflApp.isLogin()) {
                    LaunchOperate.openLoginActivity(CommunityDetailActivity.this);
                    ZhanToeflApp.logOut();
                } else {
                    if (articleDetail == null) {
                        return;
                    } else if (articleDetail.isClickLiked) {
                        ToastUtils.showShort("您已赞过");
                    } else {
                        // A successful like updates the checkbox, the flag and the count locally
                        // instead of refetching, so a second tap hits the "already liked" toast
                        // rather than another request.
                        zanModel.zan(articleDetail.id, new OnZanListener() {
                            @Override
                            public void zanSuccess() {
                                cbPraiseInfo.setChecked(true);
                                articleDetail.isClickLiked = true;
                                articleDetail.like = articleDetail.like + 1;
                                cbPraiseInfo.setText(articleDetail.like + "赞");
                            }

                            @Override
                            public void zanLogin() {
                                LaunchOperate.openLoginActivity(CommunityDetailActivity.this);
                                ZhanToeflApp.logOut();
                            }
                        });
                    }
                }
            }
        });
        tvGoTop.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Scrolling to position 0 brings back the header view, since it occupies the first
                // adapter position.
                questionRecycleView.smoothScrollToPosition(0);
            }
        });
        questionRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                downDistance = recyclerView.computeVerticalScrollOffset();
                if (downDistance >= 2000) {
                    downDistance = 2000;
                }
                if (downDistance < 0) {
                    downDistance = 0;
                }
                // The button shows once alphaY reaches 0.4, which is about 320 pixels of offset:
                // 300 gives 0.375 and stays hidden, 320 gives 0.4 and shows. The 2000 cap (2.5)
                // does not change the result.
                float alphaY = downDistance / 800;
                if (alphaY >= 0.4) {
                    tvGoTop.setVisibility(View.VISIBLE);
                } else {
                     tvGoTop.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The post id comes only from the "articleId" intent extra and is kept for retries, the
        // comment screen and the speaking launchers.
        articleId = getIntent().getStringExtra("articleId");
        String token = ZhanToeflApp.getToken();
        // Without a stored token the detail is requested anonymously; with one, the token is sent
        // so per-user fields such as isClickLiked and isReplied can be filled.
        if (TextUtils.isEmpty(token)) {
            CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
            Call<CommunityDetailBean> call = courseApi.getCommunityDetail(articleId, "1");
            call.enqueue(this);
        } else {
            CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
            Call<CommunityDetailBean> call = courseApi.getCommunityDetail(articleId, "1", token);
            call.enqueue(this);
        }
    }

    /**
     * 判断一个字符串是否都为数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // An empty string passes the loop and returns true, a null string throws, and
        // Character.isDigit also accepts non-ASCII digits. For example "138ab" returns false at
        // index 3. Each character is printed to standard output as it is checked.
        for (int i = 0; i < str.length(); i++) {
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void processData(CommunityDetailBean bean) {
        // Runs before the code is checked, so the loading view is hidden on every response,
        // including the retry case.
        goneLoading();
        if (bean != null) {
            // Code "10" repeats the request without a token, the same form loadData uses when no
            // token is stored; the new response comes back through this method.
            if ("10".equals(bean.getCode())) {
                CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
                Call<CommunityDetailBean> call = courseApi.getCommunityDetail(articleId, "1");
                call.enqueue(this);
            } else if ("0".equals(bean.getCode())) {
                if (bean.getData() != null) {
                    articleDetail = bean.getData();
                    //设置标题
                    try {
                        // A title containing "+" is shown as it is, because URLDecoder would turn
                        // each "+" into a space. Any decode failure is swallowed and leaves the
                        // toolbar title unchanged.
                        if (articleDetail.title.contains("+")) {
                            mHeaderBuilder.setTitle(articleDetail.title);
                        } else {
                            String title = URLDecoder.decode(articleDetail.title, "UTF-8");
                            mHeaderBuilder.setTitle(title);
                        }
                    } catch (Exception e) {
                    }

                    CommArticleCreator userInfo = articleDetail.creator;
                    if (userInfo != null) {
                        // The avatar field is appended to the image host, so it is treated as a
                        // path relative to that host.
                        ImageManager.displayImg(UrlConfig.ImgHostUrl + userInfo.avatar,
                                ivAuthorAvatar, ImageOption.default_avatar);
                        if (!TextUtils.isEmpty(userInfo.nickname)) {
                            // An all-digit nickname of 11 or more characters is masked, for
                            // example "13812345678" becomes "138*****678". Characters after index
                            // 10 are dropped, and an empty nickname falls back to the configured
                            // default name.
                            if (isNumeric(userInfo.nickname) && userInfo.nickname.length() >= 11) {
                                String secretPhone = (userInfo.nickname).substring(0, 3) + "*****" + (userInfo.nickname).substring(8, 11);
                                tvAuthorName.setText(secretPhone);
                            } else {
                                tvAuthorName.setText(userInfo.nickname);
                            }
                        } else {
                            tvAuthorName.setText(UrlConfig.CommunityNickName);
                        }
                    }
                    // updatedAt, not a creation time, is what appears as the post time.
                    String timeInfo = TimeUtil.formatTimeMD(articleDetail.updatedAt);
                    tvAuthorTime.setText(timeInfo);

                    // The top badge and the featured icon each show only when their flag equals
                    // exactly 1.
                    if (articleDetail.getTop() == 1) {
                        tvTop.setVisibility(View.VISIBLE);
                    } else {
                        tvTop.setVisibility(View.GONE);
                    }

                    if (articleDetail.getAwesome() == 1) {
                        ivJingHua.setVisibility(View.VISIBLE);
                    } else {
                        ivJingHua.setVisibility(View.GONE);
                    }

                    // Source 3 uses the native text-and-image layout; every other source value
                    // goes to the web-based branch below.
                    if (articleDetail.source == 3) {//普通文章，显示文本和图片
                        articleNormalContentView.setVisibility(View.VISIBLE);
                        articleMultView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(articleDetail.content)) {
                            try {
                                // The body is URL-decoded and then run through
                                // TimeUtil.filterHtml. If decoding throws, for example on a
                                // malformed percent escape, the raw content is filtered instead.
                                String bodyStr = URLDecoder.decode(articleDetail.content, "UTF-8");
                                tvArticleContent.setText(TimeUtil.filterHtml(bodyStr));
                            } catch (Exception e) {
                                tvArticleContent.setText(TimeUtil.filterHtml(articleDetail.content));
                            }
                        } else {
                            tvArticleContent.setVisibility(View.GONE);
                        }

                        CommArticleAttachment attachment = articleDetail.attachment;
                        if (attachment != null) {
                            final List<String> imgUrls = attachment.images;
                            if (imgUrls != null) {
                                // More than two images go into the grid, whose item taps open the
                                // image viewer at the tapped position. One or two images use the
                                // two fixed image views, and an empty list shows none.
                                if (imgUrls.size() > 2) {
                                    gvArticleImgs.setVisibility(View.VISIBLE);
                                    gvArticleImgs.setAdapter(new ArticlePicsAdapter(this, imgUrls));
                                    gvArticleImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            LaunchOperate.openImgScan(CommunityDetailActivity.this, imgUrls, position);
                                        }
                                    });
                                } else if (imgUrls.size() > 0) {
                                    ivArticleFirst.setVisibility(View.VISIBLE);
                                    ImageManager.displayImg(imgUrls.get(0), ivArticleFirst, option);
                                    if (imgUrls.size() > 1) {
                                        ivArticleSecond.setVisibility(View.VISIBLE);
                                        ImageManager.displayImg(imgUrls.get(1), ivArticleSecond, option);
                                    }
                                }
                            }
                        }
                    } else {// html
                        articleNormalContentView.setVisibility(View.GONE);
                        articleMultView.setVisibility(View.VISIBLE);
                        // The decoded body is wrapped in a paragraph that breaks long words,
                        // placed between the HtmlFactory document start and end, and loaded with
                        // the bundled CSS asset. The catch repeats the same wrapping with the
                        // undecoded content.
                        try {
                            String content = URLDecoder.decode(articleDetail.content, "UTF-8");
                            StringBuilder sb = new StringBuilder(HtmlFactory.article_doc_start);
                            sb.append("<p style=\"word-break:break-all\">").append(content).append("</p>").append(HtmlFactory.form_doc_end);
                            articleMultView.loadCssStyle(sb.toString(), "file:///android_asset/md_writeidea_style.css");
                        } catch (Exception e) {
                            String content = articleDetail.content;
                            StringBuilder sb = new StringBuilder(HtmlFactory.article_doc_start);
                            sb.append("<p style=\"word-break:break-all\">").append(content).append("</p>").append(HtmlFactory.form_doc_end);
                            articleMultView.loadCssStyle(sb.toString(), "file:///android_asset/md_writeidea_style.css");
                        }
                    }

                    // The counts and checked states come straight from the server data; the like
                    // handler later keeps its own copies in step.
                    cbCommentInfo.setText(articleDetail.replyNumber + "评论");
                    cbCommentInfo.setChecked(articleDetail.isReplied);
                    cbPraiseInfo.setText(articleDetail.like + "赞");
                    cbPraiseInfo.setChecked(articleDetail.isClickLiked);

                    // An empty question list hides the question heading and divider, but the
                    // adapter is still built so the header view is shown.
                    questionList = articleDetail.getQuestions();
                    if (questionList.size() == 0) {
                        questionLayout.setVisibility(View.GONE);
                        lineview.setVisibility(View.GONE);
                    }
                    // The adapter gets this activity as its Callback, so a tapped question lands
                    // in goQuestionOnclick. Wrapping it is what allows the article header to
                    // scroll together with the question rows. A reload rebuilds all of this from
                    // the new data.
                    adapter = new ArticleQuestionAdapter(questionRecycleView, this, questionList, this);
                    mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
                    questionRecycleView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
                    questionRecycleView.setLayoutManager(new LinearLayoutManager(this));
                    RecyclerViewUtils.setHeaderView(questionRecycleView, headView);
                } else {
                    showNoData();
                }
            } else {
                // Any other code shows the server message, or a generic server error toast when
                // the message is empty.
                if (TextUtils.isEmpty(bean.getMsg())) {
                    ToastUtils.showShort("服务器异常，请稍后再试");
                } else {
                    ToastUtils.showShort(bean.getMsg());
                }
            }
        }
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder mHeaderBuilder) {
        mHeaderBuilder.setLeftOperate(R.mipmap.white_back_icon, new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Same exit path as onBackPressed: report the viewing time, return RESULT_OK with
                // an empty intent, then finish.
                cps();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 回退,返回数据
     */
    public void onBackPressed() {
        // finish is already called before super.onBackPressed, so the result set here is the one
        // the caller receives.
        cps();
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    /**
     * 打开时间
     */
    private long enterTime;

    private void cps() {
        try {
            long startTime = System.currentTimeMillis();
            // Integer division drops partial seconds, for example 95,400 ms gives 95. If the
            // detail never loaded, reading articleDetail throws and the catch only prints the
            // trace, so nothing is reported.
            long duration = (startTime - enterTime) / 1000;
            CpsModel.cpsSimple("帖子查看", String.valueOf(articleDetail.id),
                    articleDetail.title, String.valueOf(duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void goQuestionOnclick(String questionId, String subjectId, String questionName, String questionTypeName) {
        // The single-id list is passed only to the speaking launchers; the other subjects take the
        // bare question id.
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(questionId);
        // Subject ids "1" to "4" are reading, listening, speaking and writing, as the case
        // comments say. Any other id does nothing, and a null id makes the String switch throw.
        switch (subjectId) {
            //阅读
            case "1":
                LaunchOperate.openReadingPractiseA(this, questionId, questionName, true);
                break;
            //听力
            case "2":
                LaunchOperate.openListenPracAudioA(this, questionId, questionName, true);
                break;
            //口语
            case "3":
                // Speaking and writing choose the screen by substrings of the question type name,
                // "独立" for independent and "综合" for integrated. A type containing neither shows a
                // cannot-answer-yet toast.
                if (questionTypeName.contains("独立")) {
                    LaunchOperate.openSpeakIndependentActivityFromCommunity(this, ids, questionName, "1", articleId, "0", subjectId);
                } else if (questionTypeName.contains("综合")) {
                    LaunchOperate.openSpeakComprehensive2ActivityFromCommunity(this, ids, questionName, "1", articleId, "0", subjectId);
                } else {
                    ToastUtils.showShort("暂时不能作答");
                }
                break;
            //写作
            case "4":
                if (questionTypeName.contains("独立")) {
                    LaunchOperate.openWritingIndependentByReadActivity(this, questionId, questionName, true);
                } else if (questionTypeName.contains("综合")) {
                    LaunchOperate.openWritingByReadActivity(this, questionId, questionName, true);
                } else {
                    ToastUtils.showShort("暂时不能作答");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the comment screen uses request code 100, and returning from it with RESULT_OK
        // refetches the whole post, rebuilding the header content and the question adapter.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            loadData();
        }
    }
}
