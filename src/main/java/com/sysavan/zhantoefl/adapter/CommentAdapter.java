/*
 * Binds each comment row in a recycler list to its data. Each row shows an avatar, HTML-wrapped
 * content in a MarkdownView, an optional question label read from the comment's extraInfo JSON,
 * the name, the time, a reply target and an audio strip. One MediaPlayer, one voice
 * AnimationDrawable and the isPlaying flag are shared by all rows. Tapping any row's audio strip
 * therefore stops whatever is playing, or downloads that row's first audio to a cache file and
 * plays it through downLoadAudio and then play. Reply taps go to the Callback only when logged in.
 * stop() releases the shared player.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.community.CommentBean;
import com.sysavan.zhantoefl.bean.community.CommunityQComment;
import com.sysavan.zhantoefl.constant.ConstantValue;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.markdown.HtmlFactory;
import com.sysavan.zhantoefl.markdown.MarkdownView;
import com.sysavan.zhantoefl.utils.ImgUtil;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.TimeUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

public class CommentAdapter extends BaseRecycleListViewAdapter<CommentBean.DataBean.RowsBean> {

    /**
     * Receives reply taps with the comment id, the creator nickname and the creator id.
     */
    private Callback mCallback;

    /**
     * A single drawable instance for all rows; play() sets it as the background of whichever row's
     * icon started playback.
     */
    private AnimationDrawable mFrameAnim;
    /**
     * Adapter-wide, not per row: while it is true, a tap on any row's audio strip stops playback
     * instead of starting that row's clip.
     */
    private boolean isPlaying;
    public MediaPlayer mediaPlayer;

    public CommentAdapter(RecyclerListView listView, Context context, List<CommentBean.DataBean.RowsBean> data, Callback callback) {
        super(listView, context, data);
        this.mCallback = callback;
        initMideaPlayer(context);
    }


    /**
     * Sets up the shared player for the music stream and loads the frame animation once, so rows
     * reuse the same objects.
     */
    private void initMideaPlayer(Context context) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mFrameAnim = (AnimationDrawable) context.getResources().getDrawable(
                R.drawable.animation_voice_play);
        // Starts playback as soon as the player reports that it is prepared.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_comment_item;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, final int position) {
        ImageView iv_avatar = holder.getView(R.id.iv_avatar);
        final MarkdownView tv_content = holder.getView(R.id.tv_content);
        TextView tv_answer = holder.getView(R.id.tv_answer);
        TextView tv_user_name = holder.getView(R.id.tv_user_name);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_reply = holder.getView(R.id.tv_reply);
        LinearLayout ll_audio = holder.getView(R.id.rl_audio);
        ImageView iv_audio = holder.getView(R.id.iv_audio);
        TextView tv_audio = holder.getView(R.id.tv_audio);
        TextView tvqcomplete = holder.getView(R.id.tvqcomplete);

        // Captured as final so the click listeners below act on this row's bean.
        final CommentBean.DataBean.RowsBean rowsBean = mData.get(position);
        ImageLoader.getInstance().displayImage(UrlConfig.UserAvatarUrl + rowsBean.getCreator().getAvatar(), iv_avatar, ImgUtil.default_avatar);

        // Any exception in this block, such as a null or malformed extraInfo, bad JSON or a null
        // bean, only hides the question label; content already loaded stays.
        try {
            // The content is URL-decoded (or used raw if it cannot be decoded) and then
            // HTML-escaped before it is wrapped in the page, so user text is shown as text rather
            // than run as markup.
            String text;
            try {
                // A null content makes decode throw, so the fallback shows the text "null"; a
                // malformed escape such as "%zz" falls back to the raw string.
                text = URLDecoder.decode(rowsBean.getContent(), "UTF-8");
            } catch (Exception e) {
                text = String.valueOf(rowsBean.getContent());
            }
            String builder = HtmlFactory.comment_doc_start + "<p style=\"word-break:break-all\">" + TextUtils.htmlEncode(text) + "</p>" + HtmlFactory.comment_doc_end;
            tv_content.loadCssStyle(builder,  "file:///android_asset/md_writeidea_style.css");
            //解析评论中的extraInfo数据（经过两次URL编码）
            String con = URLDecoder.decode(rowsBean.getExtraInfo(),"UTF-8");
            con = URLDecoder.decode(con,"UTF-8");
            CommunityQComment bean = new Gson().fromJson(con,CommunityQComment.class);
            // For type "1" the label shows the question name, and a second page holding only the
            // duration is loaded into the same view, e.g. a duration of 15 becomes 15''.
            if("1".equals(bean.getType())){
                tvqcomplete.setVisibility(View.VISIBLE);
                tvqcomplete.setText(bean.getQuestionName());
                String builderDuration = HtmlFactory.comment_doc_start + "<p style=\"word-break:break-all\">" + TextUtils.htmlEncode(String.valueOf(bean.getDuration())) + "''</p>" +
                        HtmlFactory.comment_doc_end;
                tv_content.loadCssStyle(builderDuration,"file:///android_asset/md_writeidea_style.css");
            }else if("0".equals(bean.getType())){
                tvqcomplete.setVisibility(View.GONE);
            }else{
                tvqcomplete.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            tvqcomplete.setVisibility(View.GONE);
        }
        // An empty or null nickname falls back to the community placeholder name.
        if (TextUtils.isEmpty(rowsBean.getCreator().getNickname())){
            tv_user_name.setText(UrlConfig.CommunityNickName);
        }else {
            tv_user_name.setText(rowsBean.getCreator().getNickname());
        }
        tv_time.setText(TimeUtil.formatTimeMD(rowsBean.getUpdatedAt()));
        // The "@name" label appears only when a reply target exists and has a nickname.
        if (rowsBean.getReplyToUser() == null || TextUtils.isEmpty(rowsBean.getReplyToUser().getNickname())) {
            tv_reply.setVisibility(View.GONE);
        } else {
            tv_reply.setVisibility(View.VISIBLE);
            tv_reply.setText("@" + rowsBean.getReplyToUser().getNickname());
        }

        // The audio strip shows only when the attachment lists at least one audio URL; the
        // attachment itself is read without a null check.
        if (rowsBean.getAttachment().getAudios() != null && rowsBean.getAttachment().getAudios().size() > 0) {
            ll_audio.setVisibility(View.VISIBLE);
        } else {
            ll_audio.setVisibility(View.GONE);
        }
        // While anything is playing, a tap resets the player to idle and restores this row's label
        // and icon; otherwise it fetches and plays this row's first audio.
        ll_audio.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // stop() nulls the player, so a new bare player is made here; play() calls prepare
                // and start on it directly.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                if (isPlaying) {
                    tv_audio.setText("");
                    mFrameAnim.stop();
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    isPlaying = false;
                    iv_audio.setBackgroundResource(R.mipmap.icon_voice3);
                } else {
                    downLoadAudio(rowsBean.getAttachment().getAudios().get(0), tv_audio, iv_audio);
                }
            }
        });


        // Without a login, the tap opens the login screen and clears the session through logOut
        // instead of calling the callback.
        tv_answer.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (ZhanToeflApp.isLogin()) {
                    mCallback.click(rowsBean.getId(), rowsBean.getCreator().getNickname(), rowsBean.getCreatorId());
                } else {
                    LaunchOperate.openLoginActivity(mContext);
                    ZhanToeflApp.logOut();
                }
            }
        });
    }

    /**
     * Downloads to a cache path derived from the URL, resuming a partial file and renaming it from
     * the response when possible.
     */
    public void downLoadAudio(String audio_url, final TextView tvAudio, final ImageView ivAudio) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(audio_url, ConstantValue.getCommentVoiceCache(audio_url),
                true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                new RequestCallBack<File>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        tvAudio.setText("下载中...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        tvAudio.setText("下载完成");
                        // Plays the path of the returned file rather than the cache path, because
                        // the auto-rename may have changed the name.
                        play(responseInfo.result.getAbsolutePath(), tvAudio, ivAudio);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On a failed download, the cache path is still tried, e.g. a file left
                        // complete by an earlier download. play() clears isPlaying on any error,
                        // and the thrown exception routes that case to the retry text and a toast
                        // of the HTTP error message.
                        try {
                            tvAudio.setText("下载完成");
                            play(ConstantValue.getCommentVoiceCache(audio_url), tvAudio, ivAudio);
                            if (!isPlaying) {
                                throw new IllegalStateException();
                            }
                        } catch (Exception ee) {
                            tvAudio.setText("下载失败,请重试");
                            ToastUtils.showShort(e.getMessage());
                        }
                    }
                });
    }


    /**
     * Updates the UI and sets isPlaying before preparing, then prepares synchronously on the
     * calling thread and starts. Any failure logs and rolls the label, animation, flag and icon
     * back, which lets callers detect failure through isPlaying.
     */
    void play(final String audio_url, final TextView tvAudio, final ImageView ivAudio) {
        try {
            ivAudio.setBackgroundDrawable(mFrameAnim);
            tvAudio.setText("播放中...");
            isPlaying = true;
            // Returns the player to the idle state, which setDataSource needs when the player is
            // still holding a previous clip.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audio_url);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mFrameAnim.start();//动画开始播放
            // Replaced on every call so that completion resets the views of the row that started
            // this clip.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    tvAudio.setText("");
                    mFrameAnim.stop();//动画停止
                    isPlaying = false;
                    ivAudio.setBackgroundResource(R.mipmap.icon_voice3);
                }
            });
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            tvAudio.setText("");
            mFrameAnim.stop();
            isPlaying = false;
            ivAudio.setBackgroundResource(R.mipmap.icon_voice3);
        }

    }

    /**
     * Stops and frees the shared player and clears the field; the click handler builds a new one
     * on the next tap.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Implemented by the host to handle a reply to a comment.
     */
    public interface Callback {
        void click(String id, String nickName, String creator_id);
    }
}
