/*
 * Pairs a question name with its shadowing content. Both this class and ExtraInfoContent are
 * Serializable, so the pair can be passed whole through Java serialization.
 */
package com.sysavan.zhantoefl.bean.speak;

import java.io.Serializable;

/**
 * 一道题的附加信息（跟读材料）
 */
public class ExtraInfoDetail implements Serializable {
    private String questionName;
    private ExtraInfoContent content;

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public ExtraInfoContent getContent() {
        return content;
    }

    public void setContent(ExtraInfoContent content) {
        this.content = content;
    }
}
