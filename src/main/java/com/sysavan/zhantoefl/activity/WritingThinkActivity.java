/*
 * Shows a writing question's answer analysis as markdown and, when video data was passed in, an
 * entry for a video explanation. All input arrives as intent extras: onCreate wires the click
 * listeners, reads the extras into fields, then derives the stream URL from the video data. Both
 * video entry points check Wi-Fi before playing. On Wi-Fi, or when the stored "Wifi" preference is
 * true, they play at once; otherwise a confirmation dialog runs the same steps. Playing sends a
 * cpsQuestion event before opening the landscape player, and an empty videoUrl shows an error
 * toast instead.
 */
package com.sysavan.zhantoefl.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseNetActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.bean.cps.QuestionDetailBean;
import com.sysavan.zhantoefl.bean.writedetailbean.WriteDetailDataBean;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.markdown.MarkdownView;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.utils.DialogUtils;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.NetUtil;
import com.sysavan.zhantoefl.utils.PreferenceUtils;
import com.sysavan.zhantoefl.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 答案解析页
 */
public class WritingThinkActivity extends BaseNetActivity<String> {

	private String ctqaId = "";

	/**
	 * Filled only from the "questionId" extra and used both for the writing-screen launch and in
	 * the video-watch event; it is null if the extra is absent.
	 */
	private String questionId = "";

	private MarkdownView mvWriteThink;

	private TextView tvWritedemoTitle;

	private TextView tvWritededemoTime;

	private TextView tvWritedemoPlay;

	private Button btnToWrite;

	private LinearLayout videoPlayLayout;

	/**
	 * Serializable video info taken from the intent; null hides the video layout and leaves
	 * videoUrl empty, so no play path can start a video.
	 */
	private WriteDetailDataBean.video myVideoData;

	// 视频播放地址
	private String videoUrl = "";

	// 答案解析
	private String analysis = "";

	// 题型名字
	private String title = "";

	// 科目id
	private String subjectId;

	// 课包id
	private String packageId;

	// 知识点id
	private String tagId;

	// 练习id
	private String practicdId;

	// 题型id
	private String type;

	private ArrayList<String> quesList;

	private LinearLayout analysisLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setListener dereferences the view fields, so the views must already be assigned when it
		// runs; the handlers only read the other fields at click time, so calling it before
		// getIntentData is fine.
		setListener();
		goneLoading();
		getIntentData();
		// Must follow getIntentData, because myVideoData is only set there.
		setVideoData();
	}

	private void setVideoData() {
		if (myVideoData != null) {
			videoPlayLayout.setVisibility(View.VISIBLE);
			// A null name leaves the title view with its layout default text.
			if (myVideoData.getName() != null){
				tvWritedemoTitle.setText(myVideoData.getName());
			}			
			// Duration is read as seconds and split into minutes and zero-padded seconds,
			// e.g. 125 shows "2:05" and 600 shows "10:00". A duration of 0 leaves the layout's
			// default text.
			if (myVideoData.getDuration() != 0){
				tvWritededemoTime.setText("视频时长:" + myVideoData.getDuration()
						/ 60 + ":" + (myVideoData.getDuration() % 60 < 10 ? "0" : "") + myVideoData.getDuration() % 60);
			}
			// The stream URL is the fixed host prefix, then dest, then "/dest.m3u8". For example,
			// dest "/a/b" gives prefix + "/a/b/dest.m3u8". With a null or empty dest, videoUrl
			// stays "" and a tap shows the error toast.
			if (myVideoData.getDest() != null
					&& !TextUtils.isEmpty(myVideoData.getDest().getDest())) {
				videoUrl = "http://media6.example" + myVideoData.getDest().getDest() + "/dest.m3u8";
				Log.e("videoUrl---->", videoUrl);
			}
		} else {
			videoPlayLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void getIntentData() {
		super.getIntentData();

		questionId = getIntent().getStringExtra("questionId");

		analysis = getIntent().getStringExtra("analysis");

		// A missing extra yields null; an extra of another Serializable type makes this cast throw
		// ClassCastException.
		myVideoData = (WriteDetailDataBean.video) getIntent().getSerializableExtra("myVideoData");

		title = getIntent().getStringExtra("title");

		subjectId = getIntent().getStringExtra("subjectId");

		packageId = getIntent().getStringExtra("packageId");

		tagId = getIntent().getStringExtra("tagId");

		type = getIntent().getStringExtra("type");

		practicdId = getIntent().getStringExtra("practicdId");

		quesList = getIntent().getStringArrayListExtra("questionIds");

		// The header title comes only from this extra, which is why initTitleBar is left empty.
		mHeaderBuilder.setTitle(title);

		// TextUtils.isEmpty covers both null and "", so markdown is rendered only for real text.
		// Whether mvWriteThink is visible was decided separately in initViews from the same extra.
		if (!TextUtils.isEmpty(analysis)) {
			mvWriteThink.loadAnswerAnalysis(analysis);
		}
	}

	@Override
	protected void initViews() {
		btnToWrite = (Button) findViewById(R.id.btn_to_write);
		mvWriteThink = getViewById(R.id.tv_ieltswritethink);
		tvWritedemoTitle = getViewById(R.id.tv_writedemo_title);
		tvWritededemoTime = getViewById(R.id.tv_writededemo_time);
		tvWritedemoPlay = getViewById(R.id.tv_writedemo_play);
		videoPlayLayout = getViewById(R.id.layout_video_explain);

		// 判断答案解析是否为空
		String analysis = getIntent().getStringExtra("analysis");
		if (!TextUtils.isEmpty(analysis)) {
			mvWriteThink.setVisibility(View.VISIBLE);
		} else {
			mvWriteThink.setVisibility(View.GONE);
		}
	}

	/**
	 * Left empty, because everything this screen shows comes from intent extras.
	 */
	@Override
	protected void loadData() {

	}

	private void setListener() {
		btnToWrite.setOnClickListener(new OnClickListener() {
			@Override
			protected void clickOperate() {
				LaunchOperate.openWritingDetailsActivity(WritingThinkActivity.this, questionId);
			}
		});

		// 点击播放视频讲解

		tvWritedemoPlay.setOnClickListener(new OnClickListener() {

			@Override
			protected void clickOperate() {
				// The order of checks is as follows. On Wi-Fi, play directly. Off Wi-Fi, play
				// directly only if the "Wifi" preference is true, which defaults to false.
				// Otherwise ask in a dialog whose confirm button closes it and then runs the same
				// play steps, and whose cancel button only closes it.
				Boolean isWifi = NetUtil.isWifiConnected();
				if (!isWifi) {
					Boolean isChooseWifi = PreferenceUtils.getPrefBoolean(
							WritingThinkActivity.this, "Wifi", false);
					if (isChooseWifi) {
						if (!TextUtils.isEmpty(videoUrl)) {
							// The tracking event is sent only when a URL exists, and always before
							// the player opens.
							CpsModel.cpsQuestion("视频讲解观看", questionId, title,
									"", new QuestionDetailBean(packageId, "",
											"", practicdId, questionId, subjectId, tagId));
							LaunchOperate.openLandscapeVideoPlayA(
									WritingThinkActivity.this, videoUrl);
						} else {
							ToastUtils.showShort("视频地址有误");
						}
					} else {
						// Reached only when off Wi-Fi with the "Wifi" preference false or unset.
						DialogUtils
								.dialog(WritingThinkActivity.this,
										"你现在不在无线局域网环境，继续操作会消耗较多流量。", "提示",
										"确定", "取消", new OnClickListener() {

											@Override
											protected void clickOperate() {
												DialogUtils.closeDialog();
												if (!TextUtils
														.isEmpty(videoUrl)) {
													CpsModel.cpsQuestion(
															"视频讲解观看",
															questionId,
															title,
															"",
															new QuestionDetailBean(
																	packageId,
																	"",
																	"",
																	practicdId,
																	questionId,
																	subjectId, tagId));
													LaunchOperate
															.openLandscapeVideoPlayA(
																	WritingThinkActivity.this,
																	videoUrl);
												} else {
													ToastUtils
															.showShort("视频地址有误");
												}
											}
										}, new OnClickListener() {

											@Override
											protected void clickOperate() {
												DialogUtils.closeDialog();

											}
										});
					}
				} else {
					if (!TextUtils.isEmpty(videoUrl)) {
						CpsModel.cpsQuestion("视频讲解观看", questionId, title, "",
								new QuestionDetailBean(packageId, "", "",
										practicdId, questionId, subjectId, tagId));
						LaunchOperate.openLandscapeVideoPlayA(
								WritingThinkActivity.this, videoUrl);
					} else {
						ToastUtils.showShort("视频地址有误");
					}
				}
			}
		});

		// Uses the same Wi-Fi check and play steps as the play text above, so a tap anywhere on
		// the video layout acts like tapping the play text; keep both handlers in step when
		// changing either.
		videoPlayLayout.setOnClickListener(new OnClickListener() {

			@Override
			protected void clickOperate() {
				Boolean isWifi = NetUtil.isWifiConnected();
				if (!isWifi) {
					Boolean isChooseWifi = PreferenceUtils.getPrefBoolean(
							WritingThinkActivity.this, "Wifi", false);
					if (isChooseWifi) {
						if (!TextUtils.isEmpty(videoUrl)) {
							CpsModel.cpsQuestion("视频讲解观看", questionId, title,
									"", new QuestionDetailBean(packageId, "",
											"", practicdId, questionId, subjectId, tagId));
							LaunchOperate.openLandscapeVideoPlayA(
									WritingThinkActivity.this, videoUrl);
						} else {
							ToastUtils.showShort("视频地址有误");
						}
					} else {
						DialogUtils
								.dialog(WritingThinkActivity.this,
										"你现在不在无线局域网环境，继续操作会消耗较多流量。", "提示",
										"确定", "取消", new OnClickListener() {

											@Override
											protected void clickOperate() {
												DialogUtils.closeDialog();
												if (!TextUtils
														.isEmpty(videoUrl)) {
													CpsModel.cpsQuestion(
															"视频讲解观看",
															questionId,
															title,
															"",
															new QuestionDetailBean(
																	packageId,
																	"",
																	"",
																	practicdId,
																	questionId,
																	subjectId, tagId));
													LaunchOperate
															.openLandscapeVideoPlayA(
																	WritingThinkActivity.this,
																	videoUrl);
												} else {
													ToastUtils
															.showShort("视频地址有误");
												}
											}
										}, new OnClickListener() {

											@Override
											protected void clickOperate() {
												DialogUtils.closeDialog();

											}
										});
					}
				} else {
					if (!TextUtils.isEmpty(videoUrl)) {
						CpsModel.cpsQuestion("视频讲解观看", questionId, title, "",
								new QuestionDetailBean(packageId, "", "",
										practicdId, questionId, subjectId, tagId));
						LaunchOperate.openLandscapeVideoPlayA(
								WritingThinkActivity.this, videoUrl);
					} else {
						ToastUtils.showShort("视频地址有误");
					}
				}
			}
		});

	}

	@Override
	protected int getContentResId() {
		return R.layout.activity_writing_think;
	}

	@Override
	protected void initTitleBar(ToolBarActivity.HeaderBuilder headerBuilder) {
	}

}
