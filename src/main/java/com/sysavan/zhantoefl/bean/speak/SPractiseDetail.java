/*
 * Holds only the question stem; WriteDetailQuestionDetailBean extends it to add the answer
 * analysis.
 */
package com.sysavan.zhantoefl.bean.speak;

/**
 * 口语题目内容 questionDetail 中的一项
 */
public class SPractiseDetail {
    private SQuestionInfo question;

    public SQuestionInfo getQuestion() {
        return question;
    }

    public void setQuestion(SQuestionInfo question) {
        this.question = question;
    }
}
