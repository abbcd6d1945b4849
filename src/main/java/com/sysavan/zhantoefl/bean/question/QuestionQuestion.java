/*
 * The audio field has no accessors, unlike text. SQuestionInfo extends this class for speaking and
 * writing stems.
 */
package com.sysavan.zhantoefl.bean.question;

import java.io.Serializable;

/**
 * 小题的题干：文本与题干音频
 */
public class QuestionQuestion implements Serializable {
    public String text;
    public String audio;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
