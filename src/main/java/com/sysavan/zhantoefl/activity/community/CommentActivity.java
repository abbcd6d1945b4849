/*
 * Lists the comments on one post and lets the user add text or audio comments, or reply to a
 * comment. loadData reads the post id and name from the launching intent and requests page
 * pageCount with pageSize rows. processData adds each page to beanList; it creates the
 * CommentAdapter on the first page and only notifies it after that. isLoading is set before each
 * request and cleared in onResponse and onFailure, which keeps scrolling from starting a second
 * request. click switches between replying to a comment and writing a plain comment, which decides
 * the ids requestBody puts in the form. A successful send resets paging and reloads from page 1.
 */
package com.sysavan.zhantoefl.activity.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseNetActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.CommentAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.DataDataBean;
import com.sysavan.zhantoefl.bean.community.CommentBean;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.NetUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.chat.ChatActionView;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 评论
 */

public class CommentActivity extends BaseNetActivity<CommentBean> implements CommentAdapter.Callback {
    private ChatActionView chatActionView;
    private RecyclerListView lv_chat;
    private FrameLayout noDataView;
    private CommentAdapter mChattingListAdapter;
    /**
     * Holds the rows from every page loaded so far; it is replaced with a new list when a send
     * succeeds.
     */
    private List<CommentBean.DataBean.RowsBean> beanList;
    private boolean noRequest;
    private int pageCount = 1;
    private int pageSize = 10;
    /**
     * Overwritten from the intent each time loadData runs.
     */
    private String postId = "0";
    private String postName;
    /**
     * Sent as commentId; "0" is used whenever no reply target is selected.
     */
    private String replyToId = "0";
    private String replyToUserID = "";
    /**
     * True while a reply target is selected; the next click clears the selection.
     */
    private boolean isSendOther;
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beanList = new ArrayList<>();
        // setListener uses lv_chat and chatActionView, so initViews must already have set them.
        setListener();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_comment;

    }

    @Override
    protected void initViews() {
        chatActionView = getViewById(R.id.chat_action_view);
        lv_chat = getViewById(R.id.lv_comment);
        noDataView = getViewById(R.id.nodata_view);
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder headerBuilder) {
        headerBuilder.setTitle("评论");
        headerBuilder
                .setLeftOperate(R.mipmap.white_back_icon, new OnClickListener() {
                    @Override
                    protected void clickOperate() {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    private void cps() {
        CpsModel.cpsSimple("评论",postId,postName,"");
    }

    void setListener() {
        lv_chat.setScrollListener(new RecyclerListView.ScrollListener() {
            @Override
            public void scrollToBottom() {
                // Unlike a bare noRequest check, this also skips loading while a page request is
                // still in flight, so the same page is not fetched twice.
                if (!noRequest && !isLoading && NetUtil.isNetworkConnected()) {
                    loadData();
                }
            }
        });
        lv_chat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 触摸列表时收起软键盘
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
                // Returning false lets the list still handle the touch, so scrolling works after
                // the keyboard is hidden.
                return false;
            }
        });
        chatActionView.setSendAudioMsgListener(new ChatActionView.SendMsgListener() {
            @Override
            public void sendTxtMsg(String msgContent) {
                // Each send first records an event through cps with the post id and name, then
                // sends the form.
                cps();
                sendComment(getTextParam(msgContent));
            }

            @Override
            public void sendAudioMsg(String filePath, int audioTimeLength) {
                cps();
                sendComment(getAudioParam(filePath, audioTimeLength));
            }
        });
    }

    @Override
    protected void loadData() {
        postId = getIntent().getStringExtra("id");
        postName = getIntent().getStringExtra("name");
        // With no post id, the loading view is hidden and no request is made.
        if (TextUtils.isEmpty(postId)) {
            goneLoading();
        } else {
            CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
            Call<CommentBean> call = courseApi.getComment(postId, pageCount, pageSize);
            // Set before enqueue so a scroll to the bottom during the request is ignored.
            isLoading = true;
            call.enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<CommentBean> call, Response<CommentBean> response) {
        isLoading = false;
        super.onResponse(call, response);
    }

    @Override
    public void onFailure(Call<CommentBean> call, Throwable t) {
        isLoading = false;
        super.onFailure(call, t);
    }

    @Override
    protected void processData(CommentBean bean) {
        goneLoading();
        if (bean != null) {
            if ("0".equals(bean.getCode()) && bean.getData() != null) {
                // An empty page stops further paging. Only when it is the first page does the
                // screen switch to the no-data view.
                if (bean.getData().getRows() == null || bean.getData().getRows().size() == 0) {
                    noRequest = true;
                    if (pageCount == 1) {
                        noDataView.setVisibility(View.VISIBLE);
                        lv_chat.setVisibility(View.GONE);
                    }
                    return;
                }
                // pageCount goes up before the check below. After the first page it is 2, so the
                // adapter is created; after later pages it is 3 or more, so the existing adapter
                // is only notified.
                pageCount++;
                noRequest = false;
                for (int i = 0; i < bean.getData().getRows().size(); i++) {
                    beanList.add(bean.getData().getRows().get(i));
                }

                if (pageCount > 2) {
                    if (beanList.size() > 0) {
                        mChattingListAdapter.notifyDataSetChanged();
                    }
                } else {
                    noDataView.setVisibility(View.GONE);
                    lv_chat.setVisibility(View.VISIBLE);
                    // A new adapter is created on every first page, so after a send replaces
                    // beanList, the list is rebound to the new list.
                    mChattingListAdapter = new CommentAdapter(lv_chat, CommentActivity.this, beanList, CommentActivity.this);
                    lv_chat.setAdapter(mChattingListAdapter);
                }
                return;
            } else if ("10".equals(bean.getCode())) {
                LaunchOperate.openLoginActivity(CommentActivity.this);
                ZhanToeflApp.logOut();
                return;
            } else {
                // Shows the server message if there is one; if reading it throws, a generic server
                // error toast is shown instead.
                try {
                    if (!TextUtils.isEmpty(bean.getMsg())) {
                        ToastUtils.showShort(bean.getMsg());
                    }
                } catch (Exception e) {
                    ToastUtils.showShort("服务器异常,请稍后重试");
                }
            }
        }

    }

    @Override
    public void click(final String pid, String name, String replyToUserId) {
        // Switches the input to text mode so the user can type the comment or reply.
        chatActionView.operateTxtModel();
        // Tapping a comment sets the reply target and hints "@" plus the name. The next tap on any
        // comment, even a different one, goes back to a plain comment with replyToId "0" and an
        // empty user id.
        if (isSendOther) {
            chatActionView.getChatMsgEt().setHint("评论");
            replyToId = "0";
            replyToUserID = "";
            isSendOther = false;
        } else {
            chatActionView.getChatMsgEt().setHint("@" + name);
            replyToId = pid;
            replyToUserID = replyToUserId;
            isSendOther = true;
        }
    }

    private void sendComment(FormBody reques) {
        // A null form means requestBody threw while building it.
        if (reques == null) {
            ToastUtils.showShort("发送失败,请稍后重试");
            return;
        }
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<DataDataBean> callBack
                = courseApi.commitComment(reques);
        callBack.enqueue(new BaseCallback<DataDataBean>() {
                             @Override
                             public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {
                                 if (response != null && response.body() != null) {
                                     // Code "0" and any code starting with "JPUSH" are both
                                     // treated as success: pageCount goes back to 1, beanList is
                                     // replaced and page 1 is loaded again. Code "10" sends the
                                     // user to login.
                                     if ("0".equals(response.body().getCode())) {
                                         ToastUtils.showShort("评论成功");
                                         pageCount = 1;
                                         beanList = new ArrayList<>();
                                         loadData();
                                     } else if ("10".equals(response.body().getCode())) {
                                         LaunchOperate.openLoginActivity(CommentActivity.this);
                                         ZhanToeflApp.logOut();
                                     } else if (response.body().getCode().startsWith("JPUSH")) {
                                         ToastUtils.showShort("评论成功");
                                         pageCount = 1;
                                         beanList = new ArrayList<>();
                                         loadData();
                                     } else {
                                         try {
                                             if (!TextUtils.isEmpty(response.body().getMsg())) {
                                                 ToastUtils.showShort(response.body().getMsg());
                                             }
                                         } catch (Exception e) {
                                             ToastUtils.showShort("服务器异常,请稍后重试");
                                         }
                                     }
                                 }
                             }

                             @Override
                             public void onFailure(Call<DataDataBean> call, Throwable t) {
                                 // The base callback handles the failure first, then the user is
                                 // told the send failed.
                                 super.onFailure(call, t);
                                 ToastUtils.showShort("服务器异常，请稍后再试");
                             }
                         }
        );
    }

    private FormBody getTextParam(String body) {
        return requestBody(0, body, "");
    }

    private FormBody getAudioParam(String audio_url, int time) {
        // The audio content is the duration followed by two apostrophes, so a time of 12 gives
        // "12''".
        return requestBody(1, time + "''", audio_url);
    }

    /**
     * i chooses the attachment shape: 0 sends empty lists, and 1 puts audio_url alone in audios.
     * The content is URL-encoded as UTF-8 with "+" turned into "%20". Any exception is swallowed
     * and the method returns null, which sendComment reports as a failed send.
     */
    private FormBody requestBody(int i, String content, String audio_url) {
        String attachment = null;
        FormBody requestbody = null;
        try {
            Map map = null;
            if (i == 0) {
                map = new HashMap();
                map.put("audios", new ArrayList<>());
                map.put("images", new ArrayList<>());
                map.put("videos", new ArrayList<>());
            } else if (i == 1) {
                map = new HashMap();
                List<String> list = new ArrayList<String>();
                list.add(audio_url);
                map.put("audios", list);
                map.put("images", new ArrayList<>());
                map.put("videos", new ArrayList<>());
            }
            String json = new Gson().toJson(map);
            attachment = json;
            // extInfo is a JSON object with empty duration, questionName and questionId fields and
            // a type of "0".
            Map mapContent = new HashMap();
            mapContent.put("duration", "");
            mapContent.put("questionName", "");
            mapContent.put("questionId", "");
            mapContent.put("type", "0");
            String jsonContent = new Gson().toJson(mapContent);

            // 创建请求
            requestbody = new FormBody.Builder()
                    .add("postId", postId)
                    .add("commentId", replyToId)
                    .add("replyToUserId", replyToUserID)
                    .add("examId", "1")
                    .add("content", URLEncoder.encode(content, "UTF-8").replaceAll("\\+", "%20"))
                    .add("attachment", attachment)
                    .add("extInfo", jsonContent)
                    .add("token", ZhanToeflApp.getToken())
                    .add("source", "3")
                    .build();
        } catch (Exception e) {

        }
        // postId comes from the last loadData call, and commentId and replyToUserId come from the
        // state set by click.
        return requestbody;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The adapter exists only after a first non-empty page, so the null check is needed.
        if (mChattingListAdapter != null) {
            mChattingListAdapter.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with an empty intent, the same as the toolbar back button.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mChattingListAdapter != null) {
            mChattingListAdapter.stop();
        }
    }
}
