/*
 * Compound view that shows a question's written analysis and, when video data is complete, a
 * tappable video-explanation row. setAnalysisData stores the video and listener and hides
 * whichever part lacks data. A tap on the video row builds an m3u8 address from the stored video
 * and passes it to the listener, so setAnalysisData must come before any tap.
 */
package com.sysavan.zhantoefl.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.question.QuestionVideo;

public class AnswerAnalysisLayout extends FrameLayout{

    private TextView tvAnalysisContent;
    private LinearLayout videoExplainLayout;
    private TextView tvVideoTime;
    private TextView tvVideoTitle;
    private QuestionVideo questionVideo;
    /**
     * Stays null until setAnalysisData; taps do nothing while it is null.
     */
    private VisitVideoExplainListener visitVideoExplainListener;

    public AnswerAnalysisLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public AnswerAnalysisLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);

    }
    public interface VisitVideoExplainListener{
        void visitVideo(String url);
    }

    private void initLayout(Context context) {
        // Inflates into this view, so initViews must run after it for findViewById to find the
        // children.
        inflate(context, R.layout.ui_answer_analysis_layout, this);
        initViews();
        setListener();
    }

    /**
     * Can be called repeatedly; each call replaces the stored video and listener and recomputes
     * both visibilities.
     */
    public void setAnalysisData(String analysisContent, QuestionVideo questionVideo,VisitVideoExplainListener listener){
        this.visitVideoExplainListener = listener;
        this.questionVideo = questionVideo;
        //设置解析文本
        if (TextUtils.isEmpty(analysisContent)) {
            tvAnalysisContent.setVisibility(GONE);
        } else {
            tvAnalysisContent.setVisibility(VISIBLE);
            tvAnalysisContent.setText(analysisContent);
        }
        //设置文字视频解析
        if (questionVideo != null && questionVideo.dest != null && !TextUtils.isEmpty(questionVideo.name) && !TextUtils.isEmpty(questionVideo.dest.dest)) {
            videoExplainLayout.setVisibility(VISIBLE);
            tvVideoTitle.setText(questionVideo.name);
            // Duration in seconds shown as m:ss: 125 becomes "2:05".
            tvVideoTime.setText(questionVideo.duration / 60 + ":" + (questionVideo.duration % 60 < 10 ? "0" : "") + questionVideo.duration % 60);
        } else {
            videoExplainLayout.setVisibility(GONE);
        }
    }

    private void initViews() {
        tvAnalysisContent = (TextView) findViewById(R.id.tv_analysis_content);
        //初始化视频解析UI
        videoExplainLayout = (LinearLayout) findViewById(R.id.layout_video_explain);
        tvVideoTime = (TextView) findViewById(R.id.tv_writededemo_time);
        tvVideoTitle = (TextView) findViewById(R.id.tv_writedemo_title);
    }
    private void setListener() {
        videoExplainLayout.setOnClickListener(new com.sysavan.zhantoefl.listener.OnClickListener() {
            @Override
            protected void clickOperate() {
                if(visitVideoExplainListener != null){
                    // The address is a fixed media host plus the dest path plus "/dest.m3u8", e.g.
                    // path "/x/y" ends in "/x/y/dest.m3u8".
                    String videoUrl = "http://media.videohost.example" + questionVideo.dest.dest +"/dest.m3u8";
                    visitVideoExplainListener.visitVideo(videoUrl);
                }

            }
        });

    }

}
