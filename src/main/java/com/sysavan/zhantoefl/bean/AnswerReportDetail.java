/*
 * Records one follow-along question's result: id, name, score, comment and the per-item
 * answerResults. It goes to and from JSON inside the answer state's content.
 */
package com.sysavan.zhantoefl.bean;

import java.util.List;

/**
 * 跟读练习的答题记录，以 json 保存在答题状态的 content 中
 */
public class AnswerReportDetail {
    public String questionId;
    public int score;
    public String questionName;
    public String comment;
    public List<AnswerResult> answerResults;

    /**
     * The empty constructor lets a JSON deserializer create an instance and then fill the fields.
     */
    public AnswerReportDetail() {
    }

    public AnswerReportDetail(String questionId, int score, String questionName, String comment, List<AnswerResult> answerResults) {
        this.questionId = questionId;
        this.score = score;
        this.questionName = questionName;
        this.comment = comment;
        this.answerResults = answerResults;
    }

    public List<AnswerResult> getAnswerResults() {
        return answerResults;
    }

    public void setAnswerResults(List<AnswerResult> answerResults) {
        this.answerResults = answerResults;
    }
}
