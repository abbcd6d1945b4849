/*
 * One writing questionDetail entry. It reuses QuestionDetail.AnswerAnalysis, so a writing analysis
 * has the same single text field as a reading or listening one.
 */
package com.sysavan.zhantoefl.bean.writedetailbean;

import com.sysavan.zhantoefl.bean.question.QuestionDetail;
import com.sysavan.zhantoefl.bean.speak.SPractiseDetail;

/**
 * 写作题目内容 questionDetail 中的一项：题干与答案解析
 */
public class WriteDetailQuestionDetailBean extends SPractiseDetail {
    private QuestionDetail.AnswerAnalysis answerAnalysis;

    public QuestionDetail.AnswerAnalysis getAnswerAnalysis() {
        return answerAnalysis;
    }

    public void setAnswerAnalysis(QuestionDetail.AnswerAnalysis answerAnalysis) {
        this.answerAnalysis = answerAnalysis;
    }
}
