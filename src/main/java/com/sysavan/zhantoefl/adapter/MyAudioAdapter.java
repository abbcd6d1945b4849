/*
 * Lists the user's recorded speaking answers, each row showing a play bar whose width grows with
 * the recording length, a booking control, the question text and an optional collapsible comment.
 * Tapping a row's bar downloads that recording to a cache file through xUtils HttpUtils, and the
 * success callback plays it with one MediaPlayer and one frame animation shared by all rows. The
 * flags isPlaying and isDownLoading, prePosition, the remembered views of the active row and the
 * download handler let the next tap stop the current row before another starts. pauseMediaPlayer
 * and releseMediaPlayer let the owner stop playback; after either call the player is null, and the
 * next tap creates a new one.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.UserAudioBean;
import com.sysavan.zhantoefl.bean.cps.QuestionDetailBean;
import com.sysavan.zhantoefl.constant.ConstantValue;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.manager.ImageManager;
import com.sysavan.zhantoefl.manager.ImageOption;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.ScreenUtil;
import com.sysavan.zhantoefl.widget.MultiPartTextView;
import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.io.File;
import java.util.List;

public class MyAudioAdapter extends BaseRecycleListViewAdapter<UserAudioBean.DataBean> {
    private RecyclerListView listView;
    private MyAudioAdapter.Callback callback;
    /**
     * True from the start of play until completion or an error; a tap that finds it set stops
     * playback first.
     */
    private boolean isPlaying = false;
    /**
     * True from downLoadAudio until the download succeeds or fails; a tap that finds it set
     * cancels the download through handler.
     */
    private boolean isDownLoading = false;
    // The views of the row that plays or downloads now.
    private TextView tvPlayingAudio;
    private ImageView ivPlayingAudio;
    /**
     * Position of the last tapped row. It starts at 0, so a first tap on row 0 takes the same-row
     * branch, which stops nothing while idle and falls through to start.
     */
    private int prePosition;
    /**
     * A single drawable is shared by every row, so only one row's icon can animate at a time.
     */
    private AnimationDrawable mFrameAnim;
    private MediaPlayer mediaPlayer;
    /**
     * Handle of the latest download, kept so that a stop can cancel it.
     */
    HttpHandler<File> handler;

    /**
     * Copied from the tapped item and read by play for its tracking call; the download finishes
     * asynchronously, so these are set before play runs.
     */
    private String questionId;
    private String questionName;


    public MyAudioAdapter(RecyclerListView listView, Context mContext, List<UserAudioBean.DataBean> mData, MyAudioAdapter.Callback callback) {
        super(listView, mContext, mData);
        this.listView = listView;
        this.callback = callback;
        initMideaPlayer(mContext);
    }

    /**
     * Playback uses the music stream, and the prepared listener starts the player once it is
     * prepared.
     */
    private void initMideaPlayer(Context mContext) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mFrameAnim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.animation_voice_play);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override

            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_my_audio;
    }

    @Override
    protected void onBindView(final RecycleViewHolder holder, final int position) {
        final LinearLayout audioRecordLayout = holder.getView(R.id.rl_audio);
        final ImageView ivAudioRecord = holder.getView(R.id.iv_audio);
        final TextView tvAudioRecord = holder.getView(R.id.tv_audio);
        final TextView tvAudioDuration = holder.getView(R.id.tv_audio_duration);
        TextView tvTime = holder.getView(R.id.tv_time);
        MultiPartTextView tvTiMu = holder.getView(R.id.mdv_timu);
        final LinearLayout layoutComment = holder.getView(R.id.layout_commit);
        ImageView ivCommentAvatar = holder.getView(R.id.iv_comment_avatar);
        TextView tvCommentNickname = holder.getView(R.id.tv_comment_nickname);
        TextView tvCommentContent = holder.getView(R.id.tv_comment_content);
        TextView tvYuyueed = holder.getView(R.id.tv_yuyueed);
        TextView tvYuyue = holder.getView(R.id.tv_yuyue);
        final CheckedTextView tvCommentOperate = holder.getView(R.id.tv_comment_operate);

        final UserAudioBean.DataBean item = mData.get(position);

        // 显示录音时长
        int duration = 10;//单位s秒
        if (!TextUtils.isEmpty(item.getRecordDuration())) {
            duration = Integer.parseInt(item.getRecordDuration());
        }
        tvAudioDuration.setText(String.valueOf(duration));
        // 按录音时长(最长300秒)计算宽度比例
        float widthPercht = duration / 300f;
        if (widthPercht < 0.01) {
            widthPercht = 0.5f;
        } else if (widthPercht >= 0.01 && widthPercht < 0.06) {
            widthPercht = 0.51f;
        } else if (widthPercht >= 0.06 && widthPercht < 0.13) {
            widthPercht = 0.52f;
        } else if (widthPercht >= 0.13 && widthPercht < 0.2) {
            widthPercht = 0.53f;
        } else if (widthPercht >= 0.2 && widthPercht < 0.26) {
            widthPercht = 0.54f;
        } else if (widthPercht >= 0.26 && widthPercht < 0.33) {
            widthPercht = 0.55f;
        } else if (widthPercht >= 0.33 && widthPercht < 0.4) {
            widthPercht = 0.56f;
        } else if (widthPercht >= 0.4 && widthPercht < 0.46) {
            widthPercht = 0.57f;
        } else if (widthPercht >= 0.46 && widthPercht < 0.53) {
            widthPercht = 0.58f;
        } else if (widthPercht >= 0.53 && widthPercht < 0.6) {
            widthPercht = 0.59f;
        } else if (widthPercht >= 0.6 && widthPercht < 0.66) {
            widthPercht = 0.60f;
        } else {
            widthPercht = 0.62f;
        }
        // The maximum bar width is three fifths of the screen width.
        int MaxWidth = ScreenUtil.getScreenWidth(mContext) * 3 / 5;
        int width = (int) (MaxWidth * widthPercht);
        // 重设录音布局的宽度
        audioRecordLayout.getLayoutParams().width = width;
        // Changing the layout params in place has no effect until a new layout pass is requested.
        audioRecordLayout.requestLayout();


        if (!TextUtils.isEmpty(item.getUpdatedAt())) {
            tvTime.setText(item.getUpdatedAt());
        }
        // Any non-empty value other than "0" counts as booked; an empty value or "0" shows the
        // booking control instead.
        if (!TextUtils.isEmpty(item.getIsBooked())) {
            if (!"0".equals(item.getIsBooked())) {
                tvYuyueed.setVisibility(View.VISIBLE);
                tvYuyue.setVisibility(View.GONE);
            } else {
                tvYuyue.setVisibility(View.VISIBLE);
                tvYuyueed.setVisibility(View.GONE);
            }
        } else {
            tvYuyue.setVisibility(View.VISIBLE);
            tvYuyueed.setVisibility(View.GONE);
        }

        tvYuyue.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Opens the booking screen with a source tag and this record's id.
                LaunchOperate.openBespoke1Activity(mContext, "mySpeakRecord", item.getId());
            }
        });

        if (!TextUtils.isEmpty(item.getQuestionText())) {
            tvTiMu.showMultiPartContent(item.getQuestionText());
        }

        if (!TextUtils.isEmpty(item.getCommentAvatar())) {
            if (item.getCommentAvatar().startsWith("http")) {
                ImageManager.displayImg(item.getCommentAvatar(), ivCommentAvatar, ImageOption.default_avatar);
            } else {
                ImageManager.displayImg("http://" + item.getCommentAvatar(), ivCommentAvatar, ImageOption.default_avatar);
            }
        } else {
            ImageManager.displayImg("mipmap://2130903189", ivCommentAvatar, ImageOption.default_avatar);
        }
        if (!TextUtils.isEmpty(item.getCommentName())) {
            tvCommentNickname.setText(item.getCommentName());
        }
        // With no comment text, both the comment block and its toggle are hidden, so there is
        // nothing to expand.
        if (TextUtils.isEmpty(item.getComment())) {
            layoutComment.setVisibility(View.GONE);
            tvCommentOperate.setVisibility(View.GONE);
        } else {
            layoutComment.setVisibility(View.VISIBLE);
            tvCommentOperate.setVisibility(View.VISIBLE);
            tvCommentContent.setText(item.getComment());

            tvCommentOperate.setOnClickListener(new OnClickListener() {
                @Override
                protected void clickOperate() {
                    // Collapsing sets the toggle to checked and offers "expand"; expanding clears
                    // the check and offers "collapse".
                    if (layoutComment.getVisibility() == View.VISIBLE) {
                        tvCommentOperate.setText("展开评论");
                        layoutComment.setVisibility(View.GONE);
                        tvCommentOperate.setChecked(true);
                    } else {
                        tvCommentOperate.setText("收起评论");
                        layoutComment.setVisibility(View.VISIBLE);
                        tvCommentOperate.setChecked(false);
                    }
                }
            });
        }

        // 播放该条录音
        audioRecordLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The player is null after pauseMediaPlayer or releseMediaPlayer; the one made
                // here does not get the stream type or the prepared listener set in
                // initMideaPlayer.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }

                // Tapping the active row while it downloads or plays works as a stop button and
                // returns. Tapping it while idle falls through and downloads it again.
                if (prePosition == position) {
                    if (isPlaying || isDownLoading) {
                        tvAudioRecord.setText("");
                        mFrameAnim.stop();
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        handler.cancel();
                        isPlaying = false;
                        isDownLoading = false;
                        ivAudioRecord.setBackgroundResource(R.mipmap.icon_voice3);
                        return;
                    }
                } else {
                    // Tapping another row stops the current one first and restores its views.
                    if (isPlaying || isDownLoading) {
                        tvPlayingAudio.setText("");
                        mFrameAnim.stop();
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        handler.cancel();
                        isPlaying = false;
                        isDownLoading = false;
                        ivPlayingAudio.setBackgroundResource(R.mipmap.icon_voice3);
                    }
                }

                // Remembers this row and its views so that a later tap on another row, or
                // pauseMediaPlayer, can reset them.
                prePosition = position;
                tvPlayingAudio = tvAudioRecord;
                ivPlayingAudio = ivAudioRecord;
                // The stored record URL is relative and is joined to the image host.
                downLoadAudio(UrlConfig.ImgHostUrl + item.getRecordUrl(), tvAudioRecord, ivAudioRecord);
                questionId = item.getQuestionId();
                questionName = item.getQuestionName();
            }
        });

    }

    /**
     * Starts an asynchronous download of one recording and hands the saved file to play when it
     * succeeds. Any earlier cached copy at the target path is deleted first, so each tap fetches
     * the file again.
     */
    public void downLoadAudio(String audio_url, final TextView tvAudio, final ImageView ivAudio) {
        isDownLoading = true;
        File file = new File(ConstantValue.getSpeakChartVoiceCache(audio_url));
        if (file.exists()) {
            file.delete();
        }
        HttpUtils httpUtils = new HttpUtils();
        handler = httpUtils.download(audio_url, ConstantValue.getSpeakChartVoiceCache(audio_url), true, true, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                tvAudio.setText("下载中...");
                isDownLoading = true;
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                tvAudio.setText("下载完成...");
                isDownLoading = false;
                play(responseInfo.result.getAbsolutePath(), tvAudio, ivAudio);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                tvAudio.setText("下载失败,请重试...");
                isDownLoading = false;
            }
        });
    }

    /**
     * Sends a tracking event, switches the row to its playing look, then reset, setDataSource and
     * a blocking prepare load the local file before start. Any exception restores the row to its
     * idle look.
     */
    void play(String audio_url, final TextView tvAudio, final ImageView ivAudio) {
        try {
            CpsModel.cpsQuestion("我的录音播放", questionId, questionName, "", new QuestionDetailBean("", "", "", "", questionId, "3", ""));

            ivAudio.setBackgroundDrawable(mFrameAnim);
            tvAudio.setText("播放中...");
            isPlaying = true;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audio_url);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mFrameAnim.start();

            // On completion the row gets its static icon back and isPlaying is cleared; the player
            // itself is not reset here, and the next play resets it first.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    tvAudio.setText("");
                    mFrameAnim.stop();
                    isPlaying = false;
                    ivAudio.setBackgroundResource(R.mipmap.icon_voice3);
                }
            });

        } catch (Exception e) {
            tvAudio.setText("");
            mFrameAnim.stop();
            isPlaying = false;
            ivAudio.setBackgroundResource(R.mipmap.icon_voice3);
        }
    }

    /**
     * Acts only while the player is actually playing: it releases the player, drops the reference
     * and resets the remembered row's views and isPlaying.
     */
    public void pauseMediaPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            mFrameAnim.stop();
            isPlaying = false;
            tvPlayingAudio.setText("");
            ivPlayingAudio.setBackgroundResource(R.mipmap.icon_voice3);
        }
    }

    /**
     * Releases the player whenever one exists, playing or not, without touching the row views or
     * the flags.
     */
    public void releseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Declares no methods; the adapter stores the instance given to its constructor.
     */
    public interface Callback {
    }
}
