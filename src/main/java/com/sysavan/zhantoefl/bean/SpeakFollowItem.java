/*
 * One sentence to repeat aloud, plus the user's recording and score for it.
 */
package com.sysavan.zhantoefl.bean;

/**
 * 跟读的一句：起止时间（毫秒）与文本；cdnUrl、recordLocalPath、score 为用户录音与得分
 */
public class SpeakFollowItem {
    public float startTime;
    public float endTime;
    public String content;

    public String cdnUrl;
    public String recordLocalPath;
    public int score;

    /**
     * Sets only the timing and text; cdnUrl and recordLocalPath stay null and score stays 0 until
     * they are assigned.
     */
    public SpeakFollowItem(float startTime, float endTime, String content) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
