/*
 * Binds ranking rows for speaking scores: a name, a score with a 分 suffix, a play-state icon and a
 * rank badge. The rank comes from the row position, not from the score. Tapping the avatar hands
 * the row's audio URL list, its play-state view and its position to SpeakCallback.onDownLoadAudio,
 * which does the downloading and playback. The two public stop methods reset views held in the
 * adapter's fields and do nothing while those fields are null.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.speak.SpeakChartsBean;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.widget.myrecycleview.MyBaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;

import java.util.List;

/**
 * 
 * 口语评测成绩排行
 */
public class SpeakChartsAdapter extends MyBaseRecycleListViewAdapter<SpeakChartsBean> {
	private SpeakCallback mSpeakCallback;
	private int speakingPos = 0;
	private boolean isRecording = false;
	private ImageView ivPlayingOriginListenItem;
	private ImageView ivStartPlayOriginListenItem;
	private boolean isPlayingUserRecord = false;
	private ImageView ivPlayUserAudio;
	private ImageView ivCurrentRecordState;

	public SpeakChartsAdapter(RecyclerView listView, Context context, List<SpeakChartsBean> data, SpeakCallback callback) {
		super(listView, context, data);
		this.mSpeakCallback = callback;
		
	}

	@Override
	protected int getItemLayoutResId(int viewType) {
		return R.layout.adapter_speakcharts_item;
	}

	/**
	 * 绑定数据
	 * @param holder
	 * @param position
	 */
	@Override
	protected void onBindView(RecycleViewHolder holder, final int position) {
		TextView tvMyname = (TextView) holder.getView(R.id.tv_myname);
		TextView tvMyscore = (TextView) holder.getView(R.id.tv_myscore);
		final TextView tvPaiMing = (TextView)holder.getView(R.id.mypaiming);
		TextView tvMyTime = (TextView)holder.getView(R.id.tv_mytime);
		 ImageView ivMyAvatar = (ImageView)holder.getView(R.id.iv_myavatar);
		final TextView tvPlaystate = (TextView)holder.getView(R.id.playstate);
		final SpeakChartsBean item = mData.get(position);
		tvMyname.setText(item.getName());
		tvMyscore.setText(item.getScore() + "分");
		tvMyTime.setText("07-12 14:06");

		// Play state 0 shows the pause image and 1 the play image; any other value leaves whatever
		// background the recycled view had.
		if(item.getPlaystate()==0){
			tvPlaystate.setBackgroundResource(R.mipmap.speak_pause);
		}else if(item.getPlaystate()==1){
			tvPlaystate.setBackgroundResource(R.mipmap.speak_play);
		}

		//设置排名
		tvPaiMing.setText("");
		// Positions 0 to 2 get medal images with empty text. From position 3 on, the background is
		// cleared and the text is the 1-based rank, so position 3 shows "  4 ". Clearing the text
		// first keeps a recycled badge from showing an old number over a medal.
		if(position == 0) {
			tvPaiMing.setBackgroundResource(R.mipmap.speakchart_1);
		} else if(position == 1) {
			tvPaiMing.setBackgroundResource(R.mipmap.speakchart_2);
		} else if(position == 2) {
			tvPaiMing.setBackgroundResource(R.mipmap.speakchart_3);
		} else {
			tvPaiMing.setBackgroundResource(0);
			tvPaiMing.setText("  " + (position + 1) + " ");
		}
		ivMyAvatar.setOnClickListener(new OnClickListener() {

			/**
			 * 点击下载音频
			 */
			@Override
			protected void clickOperate() {
				mSpeakCallback.onDownLoadAudio(item.getAudiourl(),tvPlaystate,position);
			}
		});
	}




	// reset the user audio play button to its stopped state
	public void stopUserAudioPlayState() {
		// Clears the flag before touching the view, so the state reads stopped even when no play
		// button has been recorded.
		isPlayingUserRecord = false;
		if (ivPlayUserAudio != null) {
			ivPlayUserAudio.setImageResource(R.mipmap.speak_record_play);
		}
	}

	// stop origin listen anim
	public void stopOriginListenAnim() {
		if (ivPlayingOriginListenItem != null) {
			// The recorded view must hold an AnimationDrawable or the cast fails; after stopping,
			// the animating view is hidden and the start button is shown again.
			AnimationDrawable download = (AnimationDrawable) ivPlayingOriginListenItem.getDrawable();
			download.stop();
			ivPlayingOriginListenItem.setVisibility(View.GONE);
		}
		if(ivStartPlayOriginListenItem != null) {
			ivStartPlayOriginListenItem.setVisibility(View.VISIBLE);
		}
	}

	public interface SpeakCallback {
		void onDownLoadAudio(List<String> audioUrl,TextView mtvoice_rcd,int postion);
	}
}
