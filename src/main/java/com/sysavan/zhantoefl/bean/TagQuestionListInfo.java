/*
 * Extends CodeMsgDataStatu with itself as the type argument, adding a String count and a list of
 * PractiseListItem questions.
 */
package com.sysavan.zhantoefl.bean;

import com.sysavan.zhantoefl.bean.community.CodeMsgDataStatu;

import java.util.List;

public class TagQuestionListInfo extends CodeMsgDataStatu<TagQuestionListInfo> {

    /**
     * count is text and is not derived from questions, so it need not match questions.size().
     */
    public String count;
    public List<PractiseListItem> questions;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<PractiseListItem> getQuestions() {
        return questions;
    }

    public void setQuestions(List<PractiseListItem> questions) {
        this.questions = questions;
    }
}
