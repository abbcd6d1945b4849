/*
 * Shows a private chat screen filled with four built-in messages: two of type 0 and two of type 1,
 * each with a shared avatar URL and a nickname. These messages are put in beanList and shown
 * through a ChatAdapter on the recycler list. Text and audio input from the action view go through
 * requestBody, which builds an OkHttp form, and the form is handed to sendComment. Scrolling to
 * the bottom calls loadData unless noRequest is set or there is no network. The adapter is stopped
 * in both onStop and onDestroy.
 */
package com.sysavan.zhantoefl.activity.community;

import android.os.Bundle;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseNetActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.ChatAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.community.ChatBean;
import com.sysavan.zhantoefl.utils.NetUtil;
import com.sysavan.zhantoefl.widget.chat.ChatActionView;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 私聊
 */

public class ChatActivity extends BaseNetActivity<ChatBean> {
    private ChatActionView chatActionView;
    private RecyclerListView lv_chat;

    private ChatAdapter mChattingListAdapter;
    private List<ChatBean.DataBean> beanList;
    /**
     * When true, reaching the bottom of the list does not call loadData.
     */
    private boolean noRequest;
    private int pageCount = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beanList = new ArrayList<>();
        // setListener needs lv_chat, so initViews must run before it.
        goneLoading();
        initViews();
        setListener();
        ChatBean.DataBean dataBean = new ChatBean.DataBean();
        dataBean.setAvatar("http://static.example/avatar/avatar.png");
        dataBean.setContent("我是张老师");
        dataBean.setType(0);
        dataBean.setNickname("张老师");
        beanList.add(dataBean);

        ChatBean.DataBean dataBean1 = new ChatBean.DataBean();
        dataBean1.setAvatar("http://static.example/avatar/avatar.png");
        dataBean1.setContent("我是学生");
        dataBean1.setType(1);
        dataBean1.setNickname("学生1");
        beanList.add(dataBean1);

        ChatBean.DataBean dataBean3 = new ChatBean.DataBean();
        dataBean3.setAvatar("http://static.example/avatar/avatar.png");
        dataBean3.setContent("我是学生学生");
        dataBean3.setType(1);
        dataBean3.setNickname("学生2");
        beanList.add(dataBean3);

        ChatBean.DataBean dataBean2 = new ChatBean.DataBean();
        dataBean2.setAvatar("http://static.example/avatar/avatar.png");
        dataBean2.setContent("我是张老师张老师");
        dataBean2.setType(0);
        dataBean2.setNickname("张老师");
        beanList.add(dataBean2);
        // The adapter is built only after all four messages are in beanList, so its first bind
        // shows them.
        mChattingListAdapter = new ChatAdapter(lv_chat, ChatActivity.this, beanList);
        lv_chat.setAdapter(mChattingListAdapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initViews() {
        chatActionView = getViewById(R.id.chat_action_view);
        lv_chat = getViewById(R.id.lv_chat);

        chatActionView.setSendAudioMsgListener(new ChatActionView.SendMsgListener() {
            @Override
            public void sendTxtMsg(String msgContent) {
                // Text messages go to requestBody with type 0, which sends empty attachment lists.
                sendComment(getTextParam(msgContent));
            }

            @Override
            public void sendAudioMsg(String filePath, int audioTimeLength) {
                sendComment(getAudioParam(filePath, audioTimeLength));
            }
        });
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder headerBuilder) {
        headerBuilder
                .setTitle("私聊");
    }

    void setListener() {
        lv_chat.setScrollListener(new RecyclerListView.ScrollListener() {
            @Override
            public void scrollToBottom() {
                // The network check comes after the noRequest check, so the network is not checked
                // once noRequest is set.
                if (!noRequest && NetUtil.isNetworkConnected()) {
                    loadData();
                }
            }
        });
    }

    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void processData(final ChatBean chatBean) {

    }

    private void sendComment(FormBody reques) {

    }

    private FormBody getTextParam(String body) {
        return requestBody(0, body, "");
    }

    private FormBody getAudioParam(String audio_url, int time) {
        // The audio message content is the duration followed by two apostrophes, so a time of 12
        // becomes "12''". The file path becomes the only entry in the audios list.
        return requestBody(1, time + "''", audio_url);
    }

    /**
     * i chooses the attachment shape: 0 sends empty audios, images and videos lists, and 1 puts
     * audio_url alone in audios. Gson turns the map into the attachment JSON, and the content is
     * URL-encoded as UTF-8 with "+" turned into "%20", so "a b" is sent as "a%20b". Any exception
     * is swallowed, and the method then returns null.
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
            // 创建请求
            requestbody = new FormBody.Builder()
                    .add("examId", "2")
                    .add("content", URLEncoder.encode(content, "UTF-8").replaceAll("\\+", "%20"))
                    .add("attachment", attachment)
                    .add("token", ZhanToeflApp.getToken())
                    .add("source", "3")
                    .build();
        } catch (Exception e) {

        }
        return requestbody;
    }


    @Override
    protected void onStop() {
        super.onStop();

        // The adapter is stopped when the screen is no longer visible, not only when the screen is
        // destroyed.
        if (mChattingListAdapter != null) {
            mChattingListAdapter.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mChattingListAdapter != null) {
            mChattingListAdapter.stop();
        }
    }
}
