/*
 * Binds a list of user voice recordings into rows showing avatar, name, like count, featured and
 * booking marks, a duration-sized audio bar and an optional collapsible comment, and plays one
 * recording at a time. Tapping a row's audio bar stops whatever row is active, downloads the
 * recording to a cache file with xUtils HttpUtils, and passes the finished file to play. play
 * drives a single shared MediaPlayer and a single shared frame animation. The active row is
 * tracked by prePosition, its saved views and the isPlaying and isDownLoading flags, which each
 * tap and the pause and release methods read and reset. Like taps go through Retrofit: a toggle
 * call followed by a fetch of the fresh count.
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
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.DataDataBean;
import com.sysavan.zhantoefl.bean.UserAudioBean;
import com.sysavan.zhantoefl.bean.cps.QuestionDetailBean;
import com.sysavan.zhantoefl.constant.ConstantValue;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.manager.ImageManager;
import com.sysavan.zhantoefl.manager.ImageOption;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.ScreenUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class UserAudioAdapter extends BaseRecycleListViewAdapter<UserAudioBean.DataBean> {
    /**
     * One animation shared by all rows; it becomes the background of whichever row plays, so only
     * one row can show it at a time.
     */
    private AnimationDrawable mFrameAnim;
    private MediaPlayer mediaPlayer;
    /**
     * True from the start of play until completion, an error, or a stop by tap or
     * pauseMediaPlayer.
     */
    private boolean isPlaying;
    /**
     * Adapter position of the last tapped audio bar; it starts at 0, so a first tap on row 0 takes
     * the same-row branch and, with nothing active, falls through to a download.
     */
    private int prePosition;
    /**
     * Set on each audio tap from the tapped item and read by play for the report it sends when
     * playback starts.
     */
    private String questionId;
    private String questionName;
    /**
     * Positions whose comment panel is expanded; onBindView reads it so a recycled row shows the
     * expansion state of its own position, not that of the row it was last bound to.
     */
    private HashMap<Integer, Boolean> map = new HashMap<>();
    /**
     * True from the call to downLoadAudio until its success or failure callback, so a tap during a
     * download can cancel it.
     */
    private boolean isDownLoading;
    // The views of the row that plays or downloads now.
    private TextView tvPlayingAudio;
    private ImageView ivPlayingAudio;
    private RecyclerListView listView;
    /**
     * Handle of the latest download, cancelled when the active row is stopped by a tap.
     */
    HttpHandler<File> handler;//文件下载句柄
    private Callback callback;

    public interface Callback {

    }

    /**
     * Keeps the list and callback, then creates the player and animation once for the adapter's
     * lifetime.
     */
    public UserAudioAdapter(RecyclerListView listView, Context context, List<UserAudioBean.DataBean> data,
                            Callback callback) {
        super(listView, context, data);
        this.listView = listView;
        this.callback = callback;
        initMideaPlayer(context);
    }

    private void initMideaPlayer(Context context) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mFrameAnim = (AnimationDrawable) context.getResources().getDrawable(R.drawable.animation_voice_play);
        // Starts playback once the player reports that it is prepared.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //当音频文件准备好了之后开始播放
                mp.start();
            }
        });
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_user_audio;
    }

    /**
     * Fills one row from mData.get(position) and wires its click handlers; the handlers capture
     * position, item and this row's views as bound at this moment.
     */
    @Override
    protected void onBindView(RecycleViewHolder holder, final int position) {
        ImageView ivUserAvatar = (ImageView) holder.getView(R.id.iv_user_avatar);
        final ImageView ivJinghua = (ImageView) holder.getView(R.id.jinghua);
        TextView tvUserNickname = (TextView) holder.getView(R.id.tv_user_nickname);
        final ImageView ivStar = (ImageView) holder.getView(R.id.cb_start);
        final TextView tvStarNum = (TextView) holder.getView(R.id.tv_start_num);
        final LinearLayout audioRecordLayout = (LinearLayout) holder.getView(R.id.rl_audio);
        final ImageView ivAudioRecord = (ImageView) holder.getView(R.id.iv_audio);
        final TextView tvAudioRecord = (TextView) holder.getView(R.id.tv_audio);
        final TextView tvAudioDuration = (TextView) holder.getView(R.id.tv_audio_duration);
        TextView tvYuyueed = (TextView) holder.getView(R.id.tv_yuyueed);
        TextView tvYuyue = (TextView) holder.getView(R.id.tv_yuyue);
        final LinearLayout layoutComment = (LinearLayout) holder.getView(R.id.layout_commit);
        ImageView ivCommentAvatar = (ImageView) holder.getView(R.id.iv_comment_avatar);
        TextView tvCommentNickname = (TextView) holder.getView(R.id.tv_comment_nickname);
        TextView tvCommentContent = (TextView) holder.getView(R.id.tv_comment_content);
        final CheckedTextView tvCommentOperate = (CheckedTextView) holder.getView(R.id.tv_comment_operate);
        final UserAudioBean.DataBean item = mData.get(position);
        // The count comes from the item here; like taps later replace it with the count returned
        // by the server.
        tvStarNum.setText(item.getStars() + "赞");
        boolean isStared = item.isIsStar();
        if (!isStared) {
            ivStar.setImageResource(R.mipmap.community_praise_normal);
        } else {
            ivStar.setImageResource(R.mipmap.community_praise_pressed);
        }

        /**
         * 精华(0: 否,1:是)
         */
        if (!TextUtils.isEmpty(item.getIsTop())) {
            if (!"0".equals(item.getIsTop())) {
                ivJinghua.setVisibility(View.VISIBLE);
            } else {
                ivJinghua.setVisibility(View.GONE);
            }
        }
        /**
         * 预约状态(0: 否,1:是)
         */
        if (item.isSelf()) {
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
        } else {
            tvYuyue.setVisibility(View.GONE);
            tvYuyueed.setVisibility(View.GONE);
        }


        // Opens the booking screen for this recording's id.
        tvYuyue.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openBespoke1Activity(mContext, "mySpeakRecord", item.getId());
            }
        });
        // Relative avatar paths get the image host prefix; without an avatar a fixed local mipmap
        // resource URI is loaded instead.
        if (!TextUtils.isEmpty(item.getUserAvatar())) {
            ImageManager.displayImg(UrlConfig.ImgHostUrl + item.getUserAvatar(), ivUserAvatar, ImageOption.default_avatar);
        } else {
            ImageManager.displayImg("mipmap://2130903189", ivUserAvatar, ImageOption.default_avatar);
        }
        // Falls back to the shared default nickname when the user has none.
        if (!TextUtils.isEmpty(item.getUserName())) {
            tvUserNickname.setText(item.getUserName());
        } else {
            tvUserNickname.setText(UrlConfig.SpeakNickName);
        }
        // Duration defaults to 10 when missing; a present value must be a decimal integer string,
        // since parseInt throws on anything else.
        int duration = 10;
        if (!TextUtils.isEmpty(item.getRecordDuration())) {
            duration = Integer.parseInt(item.getRecordDuration());
        }
        tvAudioDuration.setText(String.valueOf(duration));
        // The bar width grows in steps with duration as a share of 300: 30 gives 0.1, which falls
        // in the 0.1 to 0.13 band and becomes 0.57, while the default 10 gives about 0.033 and
        // becomes 0.53; shares from 0.66 up, about 198 or more, become 0.62.
        float widthPercht = (float) duration / 300;
        if (widthPercht < 0.01) {
            widthPercht = 0.5f;
        } else if (widthPercht >= 0.01 && widthPercht < 0.02) {
            widthPercht = 0.51f;
        } else if (widthPercht >= 0.02 && widthPercht < 0.03) {
            widthPercht = 0.52f;
        } else if (widthPercht >= 0.03 && widthPercht < 0.05) {
            widthPercht = 0.53f;
        } else if (widthPercht >= 0.05 && widthPercht < 0.06) {
            widthPercht = 0.54f;
        } else if (widthPercht >= 0.06 && widthPercht < 0.08) {
            widthPercht = 0.55f;
        } else if (widthPercht >= 0.08 && widthPercht < 0.1) {
            widthPercht = 0.56f;
        } else if (widthPercht >= 0.1 && widthPercht < 0.13) {
            widthPercht = 0.57f;
        } else if (widthPercht >= 0.13 && widthPercht < 0.16) {
            widthPercht = 0.58f;
        } else if (widthPercht >= 0.16 && widthPercht < 0.26) {
            widthPercht = 0.59f;
        } else if (widthPercht >= 0.26 && widthPercht < 0.66) {
            widthPercht = 0.60f;
        } else {
            widthPercht = 0.62f;
        }
        // The cast applies to the screen width before the integer multiply and divide, so on a
        // 1080-pixel-wide screen MaxWidth is 648 and a 0.57 share gives a 369-pixel bar.
        int MaxWidth = (int) ScreenUtil.getScreenWidth(mContext) * 3 / 5;
        int width = (int) (MaxWidth * widthPercht);
        // Changing the width on the existing params needs requestLayout for the new size to take
        // effect.
        audioRecordLayout.getLayoutParams().width = width;
        audioRecordLayout.requestLayout();
        if (!TextUtils.isEmpty(item.getCommentAvatar())) {
            if (item.getCommentAvatar().startsWith("http")) {
                ImageManager.displayImg(item.getCommentAvatar(), ivCommentAvatar, ImageOption.default_avatar);
            } else {
                ImageManager.displayImg("http://" + item.getCommentAvatar(), ivCommentAvatar, ImageOption.default_avatar);
            }
        }

        tvCommentNickname.setText(item.getCommentName());
        // Without comment text the panel and its toggle are hidden; the expansion check further
        // down runs afterwards and sets the panel's visibility again.
        if (TextUtils.isEmpty(item.getComment())) {
            layoutComment.setVisibility(View.GONE);
            tvCommentOperate.setVisibility(View.GONE);
        } else {
            layoutComment.setVisibility(View.VISIBLE);
            tvCommentOperate.setVisibility(View.VISIBLE);
            tvCommentContent.setText(item.getComment());
        }

        // Toggles the panel and records the choice in map by position; the checked state is true
        // while collapsed and false while expanded.
        tvCommentOperate.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (layoutComment.getVisibility() == View.VISIBLE) {
                    tvCommentOperate.setText("查看评论");
                    layoutComment.setVisibility(View.GONE);
                    tvCommentOperate.setChecked(true);
                    map.remove(position);
                } else {
                    map.put(position, true);
                    tvCommentOperate.setText("收起评论");
                    layoutComment.setVisibility(View.VISIBLE);
                    tvCommentOperate.setChecked(false);
                }
            }
        });
        // Restores the saved expansion for this position on every bind, overriding the panel
        // visibility set above.
        boolean hasComment = map.get(position) == null ? false : true;
        if (hasComment) {
            layoutComment.setVisibility(View.VISIBLE);
            tvCommentOperate.setText("收起评论");
            tvCommentOperate.setChecked(false);
        } else {
            layoutComment.setVisibility(View.GONE);
            tvCommentOperate.setText("查看评论");
            tvCommentOperate.setChecked(true);
        }
        // Stops whatever is active, remembers this row as active, then downloads and plays this
        // row's recording.
        audioRecordLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // pauseMediaPlayer sets the player to null, so a new one is created here before
                // use.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                // A second tap on the active row while it plays or downloads stops it and returns,
                // so the tap works as a toggle; when that row is idle the code falls through and
                // plays it again.
                if (prePosition == position) {
                    if (isPlaying || isDownLoading) {
                        // 如果当前正在播放或是正在下载 则直接停止 并且恢复默认图片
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
                    // Tapping another row stops the previous row through its saved views before
                    // switching, so only one recording is active.
                    if (isPlaying || isDownLoading) {
                        // 如果当前正在播放或是正在下载 则直接停止 并且恢复默认图片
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
                // The saved position and views must be set before downLoadAudio so a later tap can
                // find and reset this row.
                prePosition = position;
                tvPlayingAudio = tvAudioRecord;
                ivPlayingAudio = ivAudioRecord;
                downLoadAudio(UrlConfig.ImgHostUrl + item.getRecordUrl(), tvAudioRecord, ivAudioRecord);

                // 练习ID
                questionId = item.getQuestionId();
                // These are set after the download starts; play reads them from the download's
                // success callback, which runs later.
                questionName = item.getQuestionName();
            }
        });

        // Without login it opens the login screen and clears the login state; with login it
        // toggles the like on the server.
        ivStar.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {

                if (!ZhanToeflApp.isLogin()) {
                    LaunchOperate.openLoginActivity(mContext);
                    ZhanToeflApp.logOut();
                } else {
                    CourseApi courseApi = RetrofitManager.getPractice().create(CourseApi.class);
                    Call<DataDataBean> callBack = courseApi.startAudio(item.getQuestionId(), item.getId(), ZhanToeflApp.getToken());
                    callBack.enqueue(new BaseCallback<DataDataBean>() {
                        @Override
                        public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {
                            if (response != null && response.body() != null) {
                                // Code "0" means success; data "add" means the like was added and
                                // "cancel" that it was removed, and in both cases the icon changes
                                // and a second call fetches the current count to show.
                                if ("0".equals(response.body().getCode())) {
                                    if ("add".equals(response.body().getData())) {
                                        ToastUtils.showShort("已赞");
                                        ivStar.setImageResource(R.mipmap.community_praise_pressed);
                                        CourseApi courseApi = RetrofitManager.getPractice().create(CourseApi.class);
                                        Call<DataDataBean> callBack = courseApi.getStartAudio(item.getQuestionId(), item.getId());
                                        callBack.enqueue(new BaseCallback<DataDataBean>() {
                                            @Override
                                            public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {
                                                if (response != null && response.body() != null) {
                                                    if ("0".equals(response.body().getCode())) {
                                                        // The displayed count is the server's data, not
                                                        // item.getStars().
                                                        tvStarNum.setText(response.body().getData() + "赞");
                                                    }
                                                }
                                            }
                                        });
                                    } else if ("cancel".equals(response.body().getData())) {
                                        ToastUtils.showShort("取消赞");
                                        ivStar.setImageResource(R.mipmap.community_praise_normal);
                                        CourseApi courseApi = RetrofitManager.getPractice().create(CourseApi.class);
                                        Call<DataDataBean> callBack = courseApi.getStartAudio(item.getQuestionId(), item.getId());
                                        callBack.enqueue(new BaseCallback<DataDataBean>() {
                                            @Override
                                            public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {
                                                if (response != null && response.body() != null) {
                                                    if ("0".equals(response.body().getCode())) {
                                                        tvStarNum.setText(response.body().getData() + "赞");
                                                    }
                                                }

                                            }
                                        });
                                    }
                                }

                            }
                        }

                        // Only a failure of the toggle call shows the server error toast; failures
                        // of the count fetch are left to BaseCallback.
                        @Override
                        public void onFailure(Call<DataDataBean> call, Throwable t) {
                            super.onFailure(call, t);
                            ToastUtils.showShort("服务器异常，请稍后再试");
                        }
                    });
                }
            }
        });

    }

    /**
     * 下载录音
     */
    public void downLoadAudio(String audio_url, final TextView tvAudio, final ImageView ivAudio) {
        // The flag is set before the request so a tap during the download can cancel it.
        isDownLoading = true;
        // Any cached copy for the same URL is deleted first, so every tap downloads the recording
        // again.
        File file = new File(ConstantValue.getSpeakChartVoiceCache(audio_url));
        if (file.exists()) {
            file.delete();
        }

        // The handle is kept in handler for the tap handlers to cancel; the callbacks update only
        // the row views passed in.
        handler = new HttpUtils().download(audio_url, ConstantValue.getSpeakChartVoiceCache(audio_url), true, true,
                new RequestCallBack<File>() {
                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        tvAudio.setText("下载中...");
                        isDownLoading = true;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // On success the flag clears and the downloaded file's absolute path goes
                        // straight to play.
                        tvAudio.setText("下载完成...");
                        isDownLoading = false;
                        // 下载成功就进行播放
                        play(responseInfo.result.getAbsolutePath(), tvAudio, ivAudio);
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // A failed download leaves the row showing the retry text, with isPlaying
                        // unchanged.
                        tvAudio.setText("下载失败,请重试...");
                        isDownLoading = false;
                    }
                });
    }

    /**
     * 播放录音
     */
    void play(String audio_url, final TextView tvAudio, final ImageView ivAudio) {
        try {
            // Playback is reported through CpsModel.cpsQuestion with the questionId and
            // questionName saved by the last audio tap.
            CpsModel.cpsQuestion("精彩录音播放", questionId, questionName ,"",
                    new QuestionDetailBean("", "", "", "", questionId, "3", ""));

            ivAudio.setBackgroundDrawable(mFrameAnim);
            tvAudio.setText("播放中...");
            isPlaying = true;
            // reset returns the player to its idle state, which setDataSource requires after an
            // earlier playback or error.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audio_url);
            // prepare runs synchronously on the calling thread, so start can follow at once.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mFrameAnim.start();
            // The completion listener, set on each play, returns this row to its idle icon and
            // clears isPlaying.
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
            // Any failure, such as a bad path or an unreadable file, puts the row back to its idle
            // look and stops the animation.
            tvAudio.setText("");
            mFrameAnim.stop();
            isPlaying = false;
            ivAudio.setBackgroundResource(R.mipmap.icon_voice3);
        }
    }

    /**
     * This only acts while audio is actually playing. It drops the player and resets the playing
     * row, and the next tap creates a new one.
     */
    public void pauseMediaPlayer() {
        // A download in progress is not cancelled here, and isDownLoading keeps its value.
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
     * Frees the player whatever its state and does nothing when it is already null; the animation,
     * the row views and any download are left as they are.
     */
    public void releseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
