/*
 * Binds the follow-reading list, where each row shows a numbered sentence, its score and a score
 * icon. One expanded row at a time, tracked by speakingPos, reveals controls for playing the
 * original audio, recording, re-recording and playing back the user's recording. The adapter does
 * no audio work itself: each control calls SpeakCallback and then switches icons and visibility.
 * Fields remember the views of the row that last started original playback, user playback or
 * recording, so a tap in any row can reset them through stopOriginListenAnim,
 * stopUserAudioPlayState and ivCurrentRecordState.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.SpeakFollowItem;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.List;

/**
 * 
 *跟读题Adapter
 */
public class SpeakFollowAdapter extends BaseRecycleListViewAdapter<SpeakFollowItem> {
	private SpeakCallback mSpeakCallback;
	/**
	 * Starts at 0, so the first row is expanded on first display; -1 means no row is expanded.
	 */
	private int speakingPos = 0;
	/**
	 * There is one recording flag for the whole adapter; only the expanded row shows its controls,
	 * and changing rows resets the flag.
	 */
	private boolean isRecording = false;
	private ImageView ivPlayingOriginListenItem;
	private ImageView ivStartPlayOriginListenItem;
	private boolean isPlayingUserRecord = false;
	private ImageView ivPlayUserAudio;
	private ImageView ivCurrentRecordState;
	
	public SpeakFollowAdapter(RecyclerListView listView, Context context, List<SpeakFollowItem> data, SpeakCallback callback) {
		super(listView, context, data);
		this.mSpeakCallback = callback;
	}

	@Override
	protected int getItemLayoutResId(int viewType) {
		return R.layout.adapter_speakfollow_item;
	}

	@Override
	protected void onBindView(RecycleViewHolder holder, final int position) {
		final LinearLayout layoutContent = (LinearLayout) holder.getView(R.id.layout_content);
		TextView tvContent = (TextView) holder.getView(R.id.speak_follow_content);
		ImageView ivResult = (ImageView) holder.getView(R.id.iv_practise_result);
		TextView tvResultScore = (TextView) holder.getView(R.id.tv_result_score);
		final ImageView ivStartPlayOriginListen = (ImageView) holder.getView(R.id.iv_play_originlisten_start);
		final ImageView ivPlayOriginListen = (ImageView) holder.getView(R.id.iv_play_origin_listen);
		final ImageView ivUserRecordState = (ImageView) holder.getView(R.id.iv_user_record_state);
		ImageView ivRecordAgain = (ImageView) holder.getView(R.id.iv_record_again);
		final ImageView ivPlayUserRecord = (ImageView) holder.getView(R.id.iv_play_user_record);
		final RelativeLayout layoutAudioControl = (RelativeLayout) holder.getView(R.id.layout_audio_control);
		// Hidden first so a recycled view never keeps its controls visible; only the row at
		// speakingPos turns them back on below.
		layoutAudioControl.setVisibility(View.GONE);
		final ImageView ivRecordAgainFinal = ivRecordAgain;
		final SpeakFollowItem item = mData.get(position);
		tvContent.setText(new StringBuilder().append(position+1).append(". ").append(item.content));
		tvResultScore.setText(String.valueOf(item.score));
		// A row with neither an uploaded URL nor a local recording shows the no-answer icon
		// whatever its score.
		if(TextUtils.isEmpty(item.cdnUrl)
				&& TextUtils.isEmpty(item.recordLocalPath)) {
			ivResult.setImageResource(R.mipmap.speak_number_no_answer);
		} else {
			//设置练习题目的答题情况（0分、1-59分、60-79分、80分以上各用不同的图标）
			if(item.score == 0) {
				ivResult.setImageResource(R.mipmap.speak_number_no_answer);
			} else if(item.score > 0 && item.score < 60) {
				ivResult.setImageResource(R.mipmap.speak_score_1_59);
			} else if(item.score >= 60 && item.score < 80) {
				ivResult.setImageResource(R.mipmap.speak_score_60_89);
			} else if(item.score >= 80) {
				ivResult.setImageResource(R.mipmap.speak_score_90_100);
			}
		}
		
		// The slide-in animation runs on every bind of the expanded row, including the rebinds
		// caused by notifyDataSetChanged.
		if(position == speakingPos) {
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.push_top_in);
			layoutAudioControl.startAnimation(anim);
			layoutAudioControl.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(item.cdnUrl) && TextUtils.isEmpty(item.recordLocalPath)) {
				ivPlayUserRecord.setVisibility(View.GONE);
			} else {
				ivPlayUserRecord.setVisibility(View.VISIBLE);
			}
		} else {
			layoutAudioControl.setVisibility(View.GONE);
			ivPlayUserRecord.setVisibility(View.GONE);
		}
		
		layoutContent.setOnClickListener(new OnClickListener() {
			
			@Override
			protected void clickOperate() {
				// Tapping the expanded row collapses it; tapping another row moves the expansion
				// there. All audio and the record state are stopped first, with needPlay false,
				// and the full rebind then redraws every row.
				if(speakingPos == position) {
					speakingPos = -1;
				} else {
					speakingPos = position;
				}
				if(mSpeakCallback != null) {
					mSpeakCallback.stopAudioPlay();
					mSpeakCallback.stopAudioRecord(false, position, item);
				}
				stopOriginListenAnim();
				stopUserAudioPlayState();
				isRecording = false;
				if(ivCurrentRecordState != null) {
					ivCurrentRecordState.setImageResource(R.mipmap.speak_record_start);
					ivCurrentRecordState.clearAnimation();
				}
				notifyDataSetChanged();
			}
		});
		
		ivStartPlayOriginListen.setOnClickListener(new OnClickListener() {
			
			@Override
			protected void clickOperate() {
				if(mSpeakCallback != null) {
					stopUserAudioPlayState();
					if(ivCurrentRecordState != null) {
						ivCurrentRecordState.setImageResource(R.mipmap.speak_record_start);
						ivCurrentRecordState.clearAnimation();
					}
					ivRecordAgainFinal.setVisibility(View.GONE);
					// Recording is stopped without playback before the original audio starts, and
					// the play-back button reappears only if the item has audio.
					mSpeakCallback.stopAudioRecord(false, position, item);
					if(TextUtils.isEmpty(item.cdnUrl) && TextUtils.isEmpty(item.recordLocalPath)) {
						ivPlayUserRecord.setVisibility(View.GONE);
					} else {
						ivPlayUserRecord.setVisibility(View.VISIBLE);
					}
					isRecording = false;
					mSpeakCallback.playOriginListen(item);
					
					// These views are stored so a later stopOriginListenAnim, called from any row,
					// can stop this animation and restore the start button.
					ivStartPlayOriginListenItem = ivStartPlayOriginListen;
					ivPlayingOriginListenItem = ivPlayOriginListen;
					ivStartPlayOriginListenItem.setVisibility(View.GONE);
					ivPlayingOriginListenItem.setVisibility(View.VISIBLE);
					ivPlayingOriginListenItem.clearAnimation();
					AnimationDrawable downloadProgress = (AnimationDrawable) ivPlayOriginListen.getDrawable();
					downloadProgress.start();
				}
			}
		});
		ivPlayOriginListen.setOnClickListener(new OnClickListener() {
			
			@Override
			protected void clickOperate() {
				// The fields are pointed at this row before stopping, so the reset applies to the
				// tapped views even if another row was stored last.
				ivStartPlayOriginListenItem = ivStartPlayOriginListen;
				ivPlayingOriginListenItem = ivPlayOriginListen;
				if(mSpeakCallback != null) {
					mSpeakCallback.stopOriginListenPlay();
				}
				stopOriginListenAnim();
				
			}
		});
		ivPlayUserRecord.setOnClickListener(new OnClickListener() {
			
			@Override
			protected void clickOperate() {
				if(mSpeakCallback != null) {
					// Acts as a toggle. While playing, it stops playback. Otherwise it stops the
					// original audio and any recording, stores this button in ivPlayUserAudio so
					// stopUserAudioPlayState can reset it, and switches it to the stop icon before
					// playback begins.
					if(isPlayingUserRecord) {
						mSpeakCallback.stopAudioPlay();
						stopUserAudioPlayState();
					} else {
						stopOriginListenAnim();
						if(ivCurrentRecordState != null) {
							ivCurrentRecordState.setImageResource(R.mipmap.speak_record_start);
							ivCurrentRecordState.clearAnimation();
						}
						ivRecordAgainFinal.setVisibility(View.GONE);
						mSpeakCallback.stopAudioRecord(false, position, item);
						if(TextUtils.isEmpty(item.cdnUrl) && TextUtils.isEmpty(item.recordLocalPath)) {
							ivPlayUserRecord.setVisibility(View.GONE);
						} else {
							ivPlayUserRecord.setVisibility(View.VISIBLE);
						}
						isRecording = false;
						ivPlayUserAudio = ivPlayUserRecord;
						ivPlayUserRecord.setImageResource(R.mipmap.speak_record_stop);
						mSpeakCallback.playUserAudio(item);
						isPlayingUserRecord = true;
					}
				}
			}
		});
		ivRecordAgain.setOnClickListener(new OnClickListener() {
			
			@Override
			protected void clickOperate() {
				if(mSpeakCallback != null) {
					// ivCurrentRecordState is used without a null check; it is assigned when the
					// record button is tapped, which is also the branch that makes this button
					// visible.
					ivCurrentRecordState.setImageResource(R.mipmap.speak_record_start);
					ivCurrentRecordState.clearAnimation();
					ivRecordAgainFinal.setVisibility(View.GONE);
					mSpeakCallback.stopAudioRecord(false, position, item);
					isRecording = false;
					if(TextUtils.isEmpty(item.cdnUrl) && TextUtils.isEmpty(item.recordLocalPath)) {
						ivPlayUserRecord.setVisibility(View.GONE);
					} else {
						ivPlayUserRecord.setVisibility(View.VISIBLE);
					}
				}
				
			}
		});
		
		ivUserRecordState.setOnClickListener(new OnClickListener() {

			@Override
			protected void clickOperate() {
				// Stored first so every other handler can reset this row's record icon.
				ivCurrentRecordState = ivUserRecordState;
				if(isRecording) {
					ivCurrentRecordState.setImageResource(R.mipmap.speak_record_start);
					ivCurrentRecordState.clearAnimation();
					ivRecordAgainFinal.setVisibility(View.GONE);
					ivPlayUserRecord.setVisibility(View.VISIBLE);
					// Unlike the other handlers, this stops with needPlay true, and the play-back
					// button is shown at once.
					mSpeakCallback.stopAudioRecord(true, position, item);
					isRecording = false;
				} else {
					stopUserAudioPlayState();
					stopOriginListenAnim();
					// Starting a recording first stops both kinds of playback, then shows the
					// spinning recording icon and the re-record button, and hides play-back until
					// recording ends.
					ivCurrentRecordState.setImageResource(R.mipmap.speak_recording);
					ivCurrentRecordState.clearAnimation();
					Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_recording_iv);
					ivCurrentRecordState.startAnimation(anim);
					ivRecordAgainFinal.setVisibility(View.VISIBLE);
					ivPlayUserRecord.setVisibility(View.GONE);
					mSpeakCallback.startAudioRecord(item);
					isRecording = true;
				}
				
			}
		});
	}
	
	
	// reset the user audio play button to its stopped state
	public void stopUserAudioPlayState() {
		isPlayingUserRecord = false;
		if(ivPlayUserAudio != null) {
			ivPlayUserAudio.setImageResource(R.mipmap.speak_record_play);
		}
	}

	// stop origin listen anim
	public void stopOriginListenAnim() {
		// The stored view must hold an AnimationDrawable; with no stored views this method does
		// nothing.
		if(ivPlayingOriginListenItem != null) {
			AnimationDrawable download = (AnimationDrawable) ivPlayingOriginListenItem.getDrawable(); 
			download.stop();
			ivPlayingOriginListenItem.setVisibility(View.GONE);
		}
		if(ivStartPlayOriginListenItem != null) {
			ivStartPlayOriginListenItem.setVisibility(View.VISIBLE);
		}
	}

	public interface SpeakCallback{
		public void startAudioRecord(SpeakFollowItem item);
		
		public void stopAudioRecord(boolean needPlay, int pos, SpeakFollowItem item);
		
		public void playUserAudio(SpeakFollowItem item);
		
		public void stopAudioPlay();
		
		public void playOriginListen(SpeakFollowItem item);
		
		public void stopOriginListenPlay();
		
		public void submitReport();
	}
}
