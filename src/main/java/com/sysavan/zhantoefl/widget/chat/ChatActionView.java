/*
 * Chat input bar that switches between a text box with a send button and a record button. Text
 * sends and finished recordings both pass a login check first. Text goes straight to the
 * SendMsgListener, while a recording is uploaded as a multipart file and only the server's
 * returned file path and the duration reach the listener. The listener is set through
 * setSendAudioMsgListener and must be set before anything is sent. The checked state of the mode
 * toggle records whether voice mode is showing.
 */
package com.sysavan.zhantoefl.widget.chat;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.UploadVoiceResultBean;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.network.ZhikeOkHttpClient;
import com.sysavan.zhantoefl.network.callback.StringCallback;
import com.sysavan.zhantoefl.utils.KeyBoardUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;

import java.io.File;

import okhttp3.Call;

public class ChatActionView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private CheckedTextView chatModelCtv;
    private EmoticonsEditText chatMsgEt;
    private RecordButton chatRecordBtn;
    private Button sendMsgBtn;
    private SendMsgListener mSendMsgListener;

    public ChatActionView(Context context) {
        super(context);
        initViews(context);
        initListener();
    }

    public ChatActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initListener();
    }

    public ChatActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initListener();
    }

    public void setSendAudioMsgListener(SendMsgListener sendMsgListener) {
        this.mSendMsgListener = sendMsgListener;
    }

    /**
     * 初始化的相关布局
     *
     * @param context
     */
    private void initViews(Context context) {
        mContext = context;
        // Passing this as root attaches the inflated layout to this view, so the returned view is
        // this view and findViewById searches the inflated children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.chat_action_view_layout, ChatActionView.this);
        chatModelCtv = (CheckedTextView) inflate.findViewById(R.id.chat_model_ctv);
        chatMsgEt = (EmoticonsEditText) inflate.findViewById(R.id.chat_txt_msg_et);
        chatRecordBtn = (RecordButton) inflate.findViewById(R.id.chat_record_btn);
        sendMsgBtn = (Button) inflate.findViewById(R.id.send_chat_btn);
        sendMsgBtn.setVisibility(VISIBLE);
        //编辑框操作
        chatMsgEt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The send button looks active while the text box has focus and reverts when focus
                // leaves.
                if (hasFocus) {
                    sendMsgBtn.setBackgroundResource(R.drawable.btn_send_bgpressed);
                    sendMsgBtn.setTextColor(getResources().getColor(R.color.color_ffffff));
                } else {
                    sendMsgBtn.setBackgroundResource(R.drawable.btn_send_bgnormal);
                    sendMsgBtn.setTextColor(getResources().getColor(R.color.color_8f9ba6));
                }
            }
        });
    }

    /**
     * Wires the mode toggle and send button to onClick, gives the record button a recorder and an
     * AudioRecordListener that uploads each finished recording, and watches the text box.
     */
    private void initListener() {
        chatModelCtv.setOnClickListener(this);
        //设置录音器
        chatRecordBtn.setAudioRecord(new AudioRecorder());
        //录音结束的回调
        chatRecordBtn.setRecordListener(new AudioRecordListener());
        //处理按下监听事件
        chatMsgEt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false leaves the touch unconsumed, so the text box still handles it
                // itself.
                return false;
            }
        });
        //输入文字时显示发送按钮
        chatMsgEt.setOnTextChangedInterface(new ChatTxtChangeListener());
        sendMsgBtn.setOnClickListener(this);
    }

    /**
     * 消息输入的监听事件改变
     */
    private class ChatTxtChangeListener implements EmoticonsEditText.OnTextChangedInterface {
        @Override
        public void onTextChanged(CharSequence s) {
            // Any text change, including the clear after a send, keeps the send button shown.
            sendMsgBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_model_ctv://模式切换
                operateChatModel();
                break;
            case R.id.send_chat_btn://发送文字消息
                sendTxtMsg();
                break;
        }
    }


    /**
     * 操作输入模式
     */
    public void operateTxtModel() {
        // Unlike operateChatModel, this leaves the send button's visibility and the keyboard as
        // they are.
        chatRecordBtn.setVisibility(View.GONE);
        chatMsgEt.setVisibility(View.VISIBLE);
        chatModelCtv.setChecked(false);
    }


    /**
     * 操作对话的模块
     */
    public void operateChatModel() {
        //隐藏键盘
        KeyBoardUtil.closeSoftEdit(getContext(), chatMsgEt);
        // Checked means voice mode is showing; each call flips to the other mode after hiding the
        // keyboard.
        if (chatModelCtv.isChecked()) {//语音模式 -> 文字模式
            chatRecordBtn.setVisibility(View.GONE);
            chatMsgEt.setVisibility(View.VISIBLE);
            sendMsgBtn.setVisibility(View.VISIBLE);
            chatModelCtv.setChecked(false);
        } else {
            chatRecordBtn.setVisibility(View.VISIBLE);
            chatMsgEt.setVisibility(View.GONE);
            sendMsgBtn.setVisibility(View.GONE);
            chatModelCtv.setChecked(true);
        }
    }


    /**
     * 发送文本消息
     */
    private void sendTxtMsg() {
        // When not logged in, nothing is sent and the typed text stays.
        if (!ZhanToeflApp.isLoginForResult(mContext)){
            return;
        }
        //判断消息是否为空
        if (TextUtils.isEmpty(chatMsgEt.getText().toString().trim())) {
            ToastUtils.showShort("内容不能为空");
            return;
        }
        //首先关闭键盘
        KeyBoardUtil.closeSoftEdit(getContext(), chatMsgEt);
        // The text is sent untrimmed, though the check above rejects whitespace-only input, so "
        // hi " goes out as is.
        String msgContent = chatMsgEt.getText().toString();
        if (!TextUtils.isEmpty(msgContent)) {
           mSendMsgListener.sendTxtMsg(msgContent);
           // The box is cleared only after the listener has taken the message.
           clearChatMsg();
        }
    }

    /**
     * 清空当前的聊天编辑框
     */
    private void clearChatMsg() {
        chatMsgEt.setText("");
    }

    private class AudioRecordListener implements RecordButton.RecordListener {
        @Override
        public void recordEnd(String audioPath, final float secs) {
            if (!ZhanToeflApp.isLoginForResult(mContext)){
                return;
            }
            ToastUtils.showShort("开始提交录音文件");
            File file = new File(audioPath);
            // The upload name comes from this thread's running time in milliseconds with an .mp4
            // suffix, not from the local file name.
            String fileName = SystemClock.currentThreadTimeMillis()+".mp4";
            ZhikeOkHttpClient.post().addFile("file", fileName, file).url(UrlConfig.API_V1_0_UPLOAD_VOICE_FILE).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    ToastUtils.showShort("提交录音失败");
                }

                @Override
                public void onResponse(String response) {
                    // Assumes the response parses; a response without data is reported as a
                    // failed upload.
                    UploadVoiceResultBean recordResult = new Gson().fromJson(response, UploadVoiceResultBean.class);
                    if (recordResult == null || recordResult.getData() == null) {
                        ToastUtils.showShort("提交录音失败");
                        return;
                    }
                    ToastUtils.showShort("提交录音成功");
                    // The duration is truncated to whole seconds, so 3.8 becomes 3, and the
                    // listener gets the server-side path, not the local one.
                    mSendMsgListener.sendAudioMsg(recordResult.getData().getFilePath(), (int) secs);
                }
            });
        }
    }

    public interface SendMsgListener {
        void sendTxtMsg(String msgContent);

        void sendAudioMsg(String audioPath, int time);

    }

    /**
     * Delegates to the record button to end a recording in progress.
     */
    public void finishAudioRecord() {
        chatRecordBtn.recodeEnd();
    }

    public EmoticonsEditText getChatMsgEt() {
        return chatMsgEt;
    }
}
