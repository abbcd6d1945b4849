/*
 * Holds one material's text and audio path. SPractiseMaterial extends this class for speaking and
 * writing, so changes here reach both.
 */
package com.sysavan.zhantoefl.bean.question;

/**
 * 题目内容中的材料：阅读原文或听力原文，audio 为听力音频的相对地址
 */
public class Material {
    public String text;
    public String audio;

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
