/*
 * Shows a ranking list of sample entries in a RecyclerView and plays each entry's audio clips when
 * the adapter reports a tap. A tap arrives in onDownLoadAudio, which stops any running download or
 * playback and then starts downLoadAudio. downLoadAudio fetches the entry's URLs one at a time
 * into a cache path and collects the local paths in resultUrls. After the last download, play runs
 * those files in order, chaining from each clip's completion listener to the next. The shared
 * indices downCurrent and playCurrent, the isPlaying and isDownLoading flags and prePosition carry
 * progress across these callbacks, and the single MediaPlayer is released in onDestroy.
 */
package com.sysavan.zhantoefl.activity.speak;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseNetActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.SpeakChartsAdapter;
import com.sysavan.zhantoefl.bean.speak.SpeakChartsBean;
import com.sysavan.zhantoefl.constant.ConstantValue;
import com.sysavan.zhantoefl.widget.myrecycleview.EndlessRecyclerOnScrollListener;
import com.sysavan.zhantoefl.widget.myrecycleview.HeaderAndFooterRecyclerViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing SpeakChartsAdapter.SpeakCallback lets the adapter send row taps to onDownLoadAudio.
 */
public class SpeakingChartsActivity extends BaseNetActivity<SpeakChartsBean> implements SpeakChartsAdapter.SpeakCallback {


    private RecyclerView recyclerView;

    private SpeakChartsAdapter adapter;

    private List<SpeakChartsBean> list;

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;

    private EndlessRecyclerOnScrollListener mOnScrollListener;

    HttpUtils httpUtils;

    /**
     * Handle of the most recent download, so a later tap can cancel it.
     */
    HttpHandler<File> handler;

    /**
     * URLs of the entry currently being fetched; the list is replaced with the tapped entry's list
     * on each tap.
     */
    private List<String> audioUrls;

    /**
     * Local file paths in download order; a new list is made on each tap and play reads it by
     * playCurrent.
     */
    private List<String> resultUrls;

    /**
     * downCurrent indexes audioUrls for the download in progress and playCurrent indexes
     * resultUrls for the clip playing; both return to 0 when a run ends or is stopped.
     */
    private int downCurrent = 0;
    private int playCurrent = 0;


    private boolean isPlaying;//是否正在播放音频
    private boolean isDownLoading;//是否正在下载

    /**
     * Starts at 0, so a first tap on position 0 takes the same-item branch in onDownLoadAudio.
     */
    private int prePosition;//点击item的position

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("排行榜");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entries are built in place below, so no loading view is needed.
        goneLoading();
        list = new ArrayList<>();
        audioUrls = new ArrayList<>();
        httpUtils = new HttpUtils();
        initMideaPlayer();
        SpeakChartsBean bean = new SpeakChartsBean();
        bean.setName("张三");
        bean.setScore("99");
        bean.setPlaystate(0);
        List<String> urls = new ArrayList<String>();
        urls.add("http://media.example/avatar/句子6.mp3");
        bean.setAudiourl(urls);

        SpeakChartsBean bean1 = new SpeakChartsBean();
        bean1.setName("李四");
        bean1.setScore("98");
        bean1.setPlaystate(0);
        List<String> urls1 = new ArrayList<String>();
        urls1.add("http://media.example/avatar/句子7.mp3");
        bean1.setAudiourl(urls1);
        SpeakChartsBean bean2 = new SpeakChartsBean();
        bean2.setName("李四aa");
        bean2.setScore("98");
        bean2.setPlaystate(0);
        List<String> urls2 = new ArrayList<String>();
        urls2.add("http://media.example/avatar/句子3.mp3");
        bean2.setAudiourl(urls2);

        SpeakChartsBean bean3 = new SpeakChartsBean();
        bean3.setName("李四aaaaa");
        bean3.setScore("92");
        bean3.setPlaystate(0);

        list.add(bean);
        list.add(bean1);
        list.add(bean2);
        list.add(bean3);
        // The adapter gets this activity as its callback, and the header/footer wrapper is what
        // the RecyclerView actually shows.
        adapter = new SpeakChartsAdapter(recyclerView, this, list, this);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        // This uses recyclerView, which only initViews assigns, so initViews must have run before
        // this line.
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_speakcharts;
    }

    @Override
    protected void initViews() {
        recyclerView = getViewById(R.id.rlv_speak_charts);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void processData(SpeakChartsBean speakChartsBean) {

    }

    void setListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the field to null makes onDownLoadAudio create a new player if it is called
        // again.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public MediaPlayer mediaPlayer;

    private void initMideaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }


    /**
     * Deletes any cached copy first, so each tap downloads fresh. On success it advances
     * downCurrent and calls itself for the next URL. Example: with 3 URLs, the first success sets
     * downCurrent to 1, and because 3 > 1 it fetches index 1. After the third success downCurrent
     * is 3, 3 > 3 is false, and play starts with resultUrls at index 0.
     */
    public void downLoadAudio(String audio_url, final TextView tvAudio) {
        isDownLoading = true;
        // The target path is derived from the URL by ConstantValue, and the same path is passed to
        // the download below.
        File file = new File(ConstantValue.getSpeakChartVoiceCache(audio_url));
        if (file.exists()) {
            file.delete();
        }
        handler = httpUtils.download(audio_url, ConstantValue.getSpeakChartVoiceCache(audio_url),
                true, true, new RequestCallBack<File>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        isDownLoading = true;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        isDownLoading = false;
                        downCurrent++;// 下载成功之后下标自增
                        // The result is the downloaded File, and its absolute path is what play
                        // passes to setDataSource.
                        resultUrls.add(responseInfo.result.getAbsolutePath());//将下载好的路径加入
                        if (audioUrls.size() > downCurrent) {//判断是否是下载最后的 如果不是则继续下载
                            downLoadAudio(audioUrls.get(downCurrent), tvAudio);
                        } else {//已经全部下载结束了 进行播放
                            tvAudio.setBackgroundResource(R.mipmap.speak_play);
                            play(resultUrls.get(playCurrent), tvAudio);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        isDownLoading = false;
                        // Resetting downCurrent lets the next tap start again from the first URL.
                        // The error text goes into the row's TextView.
                        downCurrent = 0;
                        tvAudio.setText("下载失败,请重试");
                    }
                });
    }

    /**
     * Plays one local file and chains to the next one from the completion listener. Example: with
     * 2 files, the first completion sets playCurrent to 1, and because 2 > 1 it plays index 1. The
     * second completion sets playCurrent to 2, so the run ends and the counters and flags reset.
     */
    void play(String audio_url, final TextView tvAudio) {
        try {
            tvAudio.setBackgroundResource(R.mipmap.speak_play);
            isPlaying = true;
            // reset returns the player to the idle state, which setDataSource requires when a
            // previous clip was loaded.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audio_url);
            // prepare is synchronous, so start can follow it directly.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playCurrent++;
                    if (resultUrls.size() > playCurrent) {//判断播放是否结束
                        play(resultUrls.get(playCurrent), tvAudio);
                    } else {//播放结束
                        tvAudio.setBackgroundResource(R.mipmap.speak_pause);
                        downCurrent = 0;
                        playCurrent = 0;
                        isPlaying = false;
                    }
                }
            });
        } catch (Exception e) {
            // Any failure to set up playback is logged and the entry returns to idle.
            LogUtils.e(e.getMessage());
            tvAudio.setBackgroundResource(R.mipmap.speak_pause);
            downCurrent = 0;
            playCurrent = 0;
            isPlaying = false;
        }

    }

    @Override
    public void onDownLoadAudio(final List<String> audioUrl, final TextView tvAvatar, final int position) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (prePosition == position) {//点击的是同一个条目
            if (isPlaying || isDownLoading) {//是否播放和下载
                tvAvatar.setBackgroundResource(R.mipmap.speak_pause);
                mediaPlayer.stop();
                handler.cancel();
                isPlaying = false;
                isDownLoading = false;
                downCurrent = 0;
                playCurrent = 0;
                // Setting playstate back to 0 and notifying the adapter redraws the row as idle.
                list.get(position).setPlaystate(0);
                adapter.notifyDataSetChanged();
                return;
            }
        } else {
            if (isPlaying || isDownLoading) {
                tvAvatar.setBackgroundResource(R.mipmap.speak_pause);
                mediaPlayer.stop();
                handler.cancel();
                isPlaying = false;
                isDownLoading = false;
                downCurrent = 0;
                playCurrent = 0;
                list.get(prePosition).setPlaystate(0);
                adapter.notifyDataSetChanged();
            }
        }
        // Stored so the next tap can tell whether the same row was tapped again.
        prePosition = position;

        resultUrls = new ArrayList<>();
        audioUrls = audioUrl;
        // downCurrent is 0 here after any stop or finished run, so downloading starts at the
        // entry's first URL.
        downLoadAudio(audioUrl.get(downCurrent), tvAvatar);
    }
}
