/*
 * Links a question id to the list of answer details given for it.
 */
package com.sysavan.zhantoefl.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionAnswerResult implements Serializable {


    public String questionId;


    public List<QuestionAnswerDetail> details;  //用户答案


    public QuestionAnswerResult() {
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here; the
     * no-argument constructor leaves both fields null.
     */
    public QuestionAnswerResult(String questionId, List<QuestionAnswerDetail> details) {
        this.questionId = questionId;
        this.details = details;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public List<QuestionAnswerDetail> getDetails() {
        return details;
    }

    public void setDetails(List<QuestionAnswerDetail> details) {
        this.details = details;
    }
}
