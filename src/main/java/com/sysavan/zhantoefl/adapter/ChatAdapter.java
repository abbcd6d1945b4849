/*
 * Shows chat messages as left or right bubbles by message type, with avatar, nickname and
 * URL-decoded text. It owns one MediaPlayer and one frame animation that all rows share for voice
 * clips. downLoadAudio fetches a clip to a cache file and then calls play, which resets the shared
 * player, plays the file and animates the given row's icon until completion or failure. stop
 * releases the player for good, after which any later play falls into its error branch. Bound rows
 * show text only, with the audio area hidden.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.community.ChatBean;
import com.sysavan.zhantoefl.constant.ConstantValue;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.utils.ImgUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

public class ChatAdapter extends BaseRecycleListViewAdapter<ChatBean.DataBean> {
    /**
     * Public so the owner can reach the player; it becomes null after stop() and is not recreated.
     */
    public MediaPlayer mediaPlayer;
    private boolean isPlaying;
    /**
     * A single drawable shared by all rows: play() puts it on the given row's icon, and completion
     * or failure swaps that icon back to a static image.
     */
    private AnimationDrawable mFrameAnim;

    public ChatAdapter(RecyclerListView recyclerView, Context context, List<ChatBean.DataBean> list) {
        super(recyclerView, context, list);
        initMideaPlayer(context);
    }

    private void initMideaPlayer(Context context) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mFrameAnim = (AnimationDrawable) context.getResources().getDrawable(R.drawable.animation_voice_play);
        // Starts playback when an asynchronous prepare finishes; play() itself prepares
        // synchronously and starts directly.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_chat_item;
    }

    @Override
    protected void onBindView(RecycleViewHolder viewHolder, int position) {
        RelativeLayout rl_left = (RelativeLayout) viewHolder.getView(R.id.rl_chat_left);
        RelativeLayout rl_right = (RelativeLayout) viewHolder.getView(R.id.rl_chat_right);
        ImageView iv_avatar_l = (ImageView) viewHolder.getView(R.id.iv_avatar_left);
        ImageView iv_avatar_r = (ImageView) viewHolder.getView(R.id.iv_avatar_right);
        TextView tv_content_l = (TextView) viewHolder.getView(R.id.tv_content_left);
        TextView tv_content_r = (TextView) viewHolder.getView(R.id.tv_content_right);
        TextView tv_user_name_l = (TextView) viewHolder.getView(R.id.tv_user_name_left);
        TextView tv_user_name_r = (TextView) viewHolder.getView(R.id.tv_user_name_right);
        LinearLayout ll_audio_l = (LinearLayout) viewHolder.getView(R.id.rl_audio_left);
        LinearLayout ll_audio_r = (LinearLayout) viewHolder.getView(R.id.rl_audio_right);
        ImageView ivAudioL = (ImageView) viewHolder.getView(R.id.iv_audio_left);
        ImageView ivAudioR = (ImageView) viewHolder.getView(R.id.iv_audio_right);
        TextView tvAudioL = (TextView) viewHolder.getView(R.id.tv_audio_left);
        TextView tvAudioR = (TextView) viewHolder.getView(R.id.tv_audio_right);

        final ChatBean.DataBean rowsBean = mData.get(position);
        // Type 0 is drawn on the left and type 1 on the right. Any other type changes no
        // visibility, so the row keeps whatever its recycled view showed.
        if (rowsBean.getType() == 0) {
            rl_left.setVisibility(View.VISIBLE);
            rl_right.setVisibility(View.GONE);

            ImageLoader.getInstance().displayImage(UrlConfig.UserAvatarUrl + rowsBean.getAvatar(), iv_avatar_l, ImgUtil.default_avatar);
            tv_user_name_l.setText(rowsBean.getNickname());
            // Content is URL-encoded UTF-8. If decoding fails, the raw content is shown instead.
            try {
                tv_content_l.setVisibility(View.VISIBLE);
                ll_audio_l.setVisibility(View.GONE);
                tv_content_l.setText(URLDecoder.decode(rowsBean.getContent(), "UTF-8"));
            } catch (Exception e) {
                tv_content_l.setText(rowsBean.getContent());
            }
        } else if (rowsBean.getType() == 1) {
            rl_left.setVisibility(View.GONE);
            rl_right.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(UrlConfig.UserAvatarUrl + rowsBean.getAvatar(), iv_avatar_r, ImgUtil.default_avatar);
            tv_user_name_r.setText(rowsBean.getNickname());
            try {
                tv_content_r.setVisibility(View.VISIBLE);
                ll_audio_r.setVisibility(View.GONE);
                tv_content_r.setText(URLDecoder.decode(rowsBean.getContent(), "UTF-8"));
            } catch (Exception e) {
                tv_content_r.setText(rowsBean.getContent());
            }
        }
    }

    /**
     * Saves the clip to the cache path derived from its URL and plays it from there. The text view
     * shows the progress state, and the image view hosts the animation.
     */
    public void downLoadAudio(final String audio_url, final TextView tvAudio, final ImageView ivAudio) {
        HttpUtils http = new HttpUtils();
        http.download(audio_url, ConstantValue.getCommentVoiceCache(audio_url), true, true, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Called on each progress update, so the text stays set while bytes arrive.
                tvAudio.setText("下载中...");
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                tvAudio.setText("下载完成...");
                // result is the downloaded File, and its absolute path goes to the player.
                play(responseInfo.result.getAbsolutePath(), tvAudio, ivAudio);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure, playback is tried from the cache path anyway, which covers a file
                // already downloaded earlier. If play fails, it shows the error text itself.
                try {
                    tvAudio.setText("下载完成...");
                    play(ConstantValue.getCommentVoiceCache(audio_url), tvAudio, ivAudio);
                } catch (Exception e1) {
                    tvAudio.setText("下载失败,请重试...");
                    ToastUtils.showShort(e.getMessage());
                }
            }
        });
    }

    /**
     * Plays a local path on the calling thread; prepare() blocks until the player is ready.
     */
    void play(String audio_url, final TextView tvAudio, final ImageView ivAudio) {
        try {
            ivAudio.setBackgroundDrawable(mFrameAnim);
            tvAudio.setText("播放中...");
            // Set before playback so the flag is true throughout; completion and the error branch
            // both set it back to false.
            isPlaying = true;
            // reset() must come before setDataSource so the player can be reused after an earlier
            // clip. After stop() has nulled mediaPlayer, this throws and the row is reset.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audio_url);
            mediaPlayer.prepare();// 缓冲
            mediaPlayer.start();// 开始或恢复播放
            mFrameAnim.start();
            // Registered after start and replaced on each call, so completion always updates the
            // views passed to the most recent play.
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
            LogUtils.e(e.getMessage());
            mFrameAnim.stop();
            isPlaying = false;
            ivAudio.setBackgroundResource(R.mipmap.icon_voice3);
            tvAudio.setText("下载失败,请重试...");
        }
    }

    /**
     * Stops and releases the player to free its resources, then nulls the field so a second stop()
     * does nothing.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
