/*
 * Holds the shadowing text, with its time marks kept inside the string, and the audio path. It is
 * Serializable so it can travel whole inside ExtraInfoDetail.
 */
package com.sysavan.zhantoefl.bean.speak;

import java.io.Serializable;

/**
 * 跟读材料：带时间标记的文本与原声音频
 */
public class ExtraInfoContent implements Serializable {
    private String text;
    private String audio;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
