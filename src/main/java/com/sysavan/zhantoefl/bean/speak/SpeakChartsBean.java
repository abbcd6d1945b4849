/*
 * One row of the speaking chart, with a name, the score as a string, a play state and a list of
 * audio urls.
 */
package com.sysavan.zhantoefl.bean.speak;

import java.util.List;

/**
 * 口语排行榜的一项；playstate 为 0 或 1，决定播放按钮的图标
 */
public class SpeakChartsBean {
    private String name;
    private String score;
    /**
     * Stored per row, so each row's icon follows its own value independently.
     */
    private int playstate;
    /**
     * A list, so one row may carry several clips. ConstantValue.getSpeakChartVoiceCache turns such
     * a url into a local path using its last segment.
     */
    private List<String> audiourl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getPlaystate() {
        return playstate;
    }

    public void setPlaystate(int playstate) {
        this.playstate = playstate;
    }

    public List<String> getAudiourl() {
        return audiourl;
    }

    public void setAudiourl(List<String> audiourl) {
        this.audiourl = audiourl;
    }
}
