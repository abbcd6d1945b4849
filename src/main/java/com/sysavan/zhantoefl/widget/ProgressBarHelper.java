/*
 * Inflates a loading layout into itself and switches among a loading animation, a network-error
 * state and a no-data state, each shown as an image with one line of text. It starts in the
 * loading state. The refresh listener comes from the context when the context implements
 * ProgressBarClickListener, or is set later. After showNetError, a tap asks the listener to reload
 * and returns to the loading animation.
 */
package com.sysavan.zhantoefl.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;

public class ProgressBarHelper extends LinearLayout {
	private final ImageView mIvLoading;
	private final TextView tv_empty;
	public Context context;

	public ProgressBarHelper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if(context instanceof ProgressBarClickListener) {
			pcl = (ProgressBarClickListener) context;
		}
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.loading, this);
		mIvLoading = (ImageView) findViewById(R.id.pb_loading);
		tv_empty = (TextView) findViewById(R.id.empty);
		setLoading();
	}

	public void setProgressBarClickListener(ProgressBarClickListener pcl){
		this.pcl = pcl;
	}

	private LayoutInflater inflater;
	public boolean isLoading = false;
	ProgressBarClickListener pcl;

	/**
	 * 页面不显示ProgressBar点击刷新接口
	 */
	public interface ProgressBarClickListener{
		void refreshLoginStatus();

		void clickRefresh();
	}

	/**
	 * Unlike showNoData, this does not set visibility, so the error shows only if the view is
	 * still visible from an earlier state.
	 */
	public void showNetError() {
		isLoading = false;
		setFailure();
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap acts only while the error image is showing, detected by comparing
				// drawable constant states, so once a refresh switches to loading, further taps do
				// nothing.
				if(mIvLoading.getDrawable().getConstantState().equals(getResources().getDrawable(R.mipmap.net_error_tip).getConstantState())){
					pcl.clickRefresh();
					setLoading();
				}
			}
		});
	}
	public void showNoData() {
		setVisibility(VISIBLE);
		isLoading = false;
		setNoData();
	}

	private void setLoading() {
		setVisibility(VISIBLE);
		tv_empty.setText("");
		// A fresh drawable is fetched each time and started if it is a frame animation.
		mIvLoading.setImageDrawable(context.getResources().getDrawable(R.drawable.common_loading_anim));
		if (mIvLoading.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) mIvLoading.getDrawable()).start();
		}
	}

	private void setFailure() {
		tv_empty.setText(R.string.loading_failed);
		mIvLoading.setImageDrawable(context.getResources().getDrawable(R.mipmap.net_error_tip));
	}

	public void setNotice(String str){
	tv_empty.setText(str);
	}
	private void setNoData() {
		tv_empty.setText(R.string.no_data);
		mIvLoading.setImageDrawable(context.getResources().getDrawable(R.mipmap.no_data_tip));
	}

	/**
	 * 设置数据加载完毕
	 */
	public void goneLoading() {
		isLoading = false;
		// GONE removes the view from layout; a later showLoading or showNoData makes it visible
		// again.
		setVisibility(GONE);
	}

	/**
	 * 设置数据加载中
	 */
	public void showLoading() {
		setLoading();
	}
}
