/*
 * Shows push messages that reply to or like the user's posts. The "###"-separated reply user field
 * supplies the avatar, name and action, and the body field supplies the topic id, title and
 * content. Taps open the topic, open a reply screen, or download the voice attachment to a cache
 * path and play it. One MediaPlayer, one frame animation and one playing flag are shared by all
 * rows, so only one clip plays at a time; stop() releases the player.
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.constant.ConstantValue;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.dao.entity.GeTuiMsg;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.utils.ImgUtil;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

/**
 * 回复我的适配器
 */
public class RepliesAdapter extends BaseRecycleListViewAdapter<GeTuiMsg> {

	

	private AnimationDrawable mFrameAnim;

	public MediaPlayer mediaPlayer;

	/**
	 * True from the moment play() begins until completion, a stop tap or a playback error; the
	 * audio tap handler uses it to choose between stopping and downloading.
	 */
	private boolean isPlaying;

	/**
	 * replyUser	String	格式：头像###用户名###动作
	 * title	String	回复信息标题，为空时显示“点赞”
	 * body	String	格式：主题id###主题标题###主题内容
	 * attachmentstr	String	声音附件 
	 * time	String	时间
	 */

	public RepliesAdapter(RecyclerListView listView, Context context, List<GeTuiMsg> data) {
		super(listView, context, data);
		initMideaPlayer(context);
	}

	/**
	 * Sets the shared player to the music stream and loads the animation once per adapter; the
	 * prepared listener starts playback when preparation finishes.
	 */
	private void initMideaPlayer(Context context) {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mFrameAnim = (AnimationDrawable) context.getResources().getDrawable(R.drawable.animation_voice_play);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
	}

	@Override
	protected int getItemLayoutResId(int viewType) {
		return R.layout.adapter_replies_item;
	}

	/**
	 * Returns true when every character is a digit, and also for an empty string; a null argument
	 * throws.
	 */
	public static boolean isNumeric(String str) {
		for (int i = 0; i < str.length(); i++) {
			System.out.println(str.charAt(i));
			if (!Character.isDigit(str.charAt(i))) { return false; }
		}
		return true;
	}

	@Override
	protected void onBindView(RecycleViewHolder holder, final int position) {
		ImageView avatar = (ImageView) holder.getView(R.id.iv_replies_avatar);
		final ImageView ivAudio = (ImageView) holder.getView(R.id.iv_audio);
		final TextView tvAudio = (TextView) holder.getView(R.id.tv_audio);
		TextView name = (TextView) holder.getView(R.id.tv_replies_name);
		TextView time = (TextView) holder.getView(R.id.tv_replies_time);
		TextView content = (TextView) holder.getView(R.id.tv_replies_content);
		TextView origintitle = (TextView) holder.getView(R.id.tv_origin_title);
		TextView origincontent = (TextView) holder.getView(R.id.tv_origin_content);
		TextView action = (TextView) holder.getView(R.id.tv_action);
		LinearLayout originLayout = (LinearLayout) holder.getView(R.id.ll_origin);
		final LinearLayout commentLayout = (LinearLayout) holder.getView(R.id.ll_comment);
		final LinearLayout audioLayout = (LinearLayout) holder.getView(R.id.ll_audio);

		final GeTuiMsg replies = mData.get(position);
		// Any parse failure, such as a reply user field with fewer than three parts, jumps to the
		// empty catch and skips the remaining text and audio setup for this row; the click
		// listeners below are still attached.
		try {
			String avatarUrl = replies.getReplyUser().split("###")[0];
			if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.startsWith("/")) {
				// Drops the leading "/", e.g. "/img/a.png" becomes "img/a.png".
				avatarUrl = avatarUrl.substring(1);
			}
			ImageLoader.getInstance().displayImage(UrlConfig.UserAvatarUrl + avatarUrl, avatar, ImgUtil.default_avatar);

			if (!TextUtils.isEmpty(replies.getReplyUser().split("###")[1])) {
				// Only all-digit names of at least 11 characters are masked: "13812345678" becomes
				// "138*****678", and any characters after the eleventh are dropped.
				if (isNumeric(replies.getReplyUser().split("###")[1]) && replies.getReplyUser().split("###")[1].length() >= 11) {
					// 纯数字的用户名（手机号）中间打码显示
					String nickname = replies.getReplyUser().split("###")[1].substring(0, 3) + "*****"
                            + replies.getReplyUser().split("###")[1].substring(8, 11);
					name.setText(nickname);
				} else {
					name.setText(replies.getReplyUser().split("###")[1]);
				}
			}

			time.setText(replies.getTime());

			if (TextUtils.isEmpty(replies.getTitle())) {
				content.setText("点赞");

			} else {
				content.setText(URLDecoder.decode(replies.getTitle(), "UTF-8"));
			}

			origintitle.setText(URLDecoder.decode(replies.getBody().split("###")[1], "UTF-8"));
			// A body with only two parts has no content segment, so the index error is caught here
			// and the content is cleared without abandoning the rest of the row.
			try {
				origincontent.setText(URLDecoder.decode(replies.getBody().split("###")[2], "UTF-8"));
			} catch (Exception e) {
				origincontent.setText("");
			}
			action.setText(replies.getReplyUser().split("###")[2]);

			if (TextUtils.isEmpty(replies.getAttachmentstr())) {
				audioLayout.setVisibility(View.GONE);
			} else {
				audioLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}

		originLayout.setOnClickListener(new OnClickListener() {

			@Override
			protected void clickOperate() {
				LaunchOperate.openCommunityDetail(mContext, replies.getBody().split("###")[0]);
			}
		});

		commentLayout.setOnClickListener(new OnClickListener() {

			@Override
			protected void clickOperate() {
				LaunchOperate.openCommentActivity(mContext, replies.getBody().split("###")[0], replies.getReplyUser()
                        .split("###")[1]);
			}
		});
		
		audioLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			protected void clickOperate() {
				// stop() may have released and nulled the player, so a new one is created before
				// use.
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
				}
				// A tap while any clip plays stops and resets the shared player and restores this
				// row's icon, even when the clip was started from another row.
				if (isPlaying) {
					tvAudio.setText("");
					mFrameAnim.stop();
					mediaPlayer.stop();
					mediaPlayer.reset();
					isPlaying = false;
					ivAudio.setBackgroundResource(R.mipmap.icon_voice3);
				} else {
					downLoadAudio(replies.getAttachmentstr(), tvAudio, ivAudio);
				}
			}
		});
	}

	public void downLoadAudio(final String audio_url, final TextView tvAudio, final ImageView ivAudio) {
		HttpUtils httpUtils = new HttpUtils();
		// The target path comes from ConstantValue.getCommentVoiceCache for this URL, which is the
		// same path onFailure falls back to.
		httpUtils.download(audio_url, ConstantValue.getCommentVoiceCache(audio_url), true, true, new RequestCallBack<File>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				tvAudio.setText("下载中...");
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				tvAudio.setText("下载完成...");
				play(responseInfo.result.getAbsolutePath(), tvAudio, ivAudio);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// 下载失败时尝试播放已缓存的文件
				try {
					tvAudio.setText("下载完成...");
					play(ConstantValue.getCommentVoiceCache(audio_url), tvAudio, ivAudio);
					if (!isPlaying) {
						tvAudio.setText("下载失败,请重试...");
						ToastUtils.showShort(e.getMessage());
					}
				} catch (Exception e2) {
					tvAudio.setText("下载失败,请重试...");
					ToastUtils.showShort(e.getMessage());
				}
			}
		});
	}

	/**
	 * Sets the UI to playing before preparing; a failure below is logged and the row returns to its
	 * idle state.
	 */
	void play(String audio_url, final TextView tvAudio, final ImageView ivAudio) {
		try {
			ivAudio.setBackgroundDrawable(mFrameAnim);
			tvAudio.setText("播放中...");
			isPlaying = true;
			// Reset clears any earlier source so the shared player accepts a new one; prepare()
			// blocks until the file is ready, then playback and the animation start together.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(audio_url);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mFrameAnim.start();
			// Registered on each play. When the clip ends, the row returns to its idle text and
			// icon, and the flag clears so the next tap downloads again.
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
			tvAudio.setText("");
			mFrameAnim.stop();
			isPlaying = false;
			ivAudio.setBackgroundResource(R.mipmap.icon_voice3);
		}
	}
	
	/**
	 * Stops and releases the shared player. A later audio tap creates a new player, which lacks
	 * the stream type and prepared listener set in initMideaPlayer.
	 */
	public void stop(){
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
}
