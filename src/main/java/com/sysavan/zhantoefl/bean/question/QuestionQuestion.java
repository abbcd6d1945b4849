package com.sysavan.zhantoefl.bean.question;

/**
 * 小题的题干：文本与题干音频
 */
public class QuestionQuestion {
    public String text;
    public String audio;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
