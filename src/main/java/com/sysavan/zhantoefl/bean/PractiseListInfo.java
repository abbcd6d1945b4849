/*
 * Holds a code and two independent lists of PractiseListItem, data and questions; setting one
 * leaves the other untouched.
 */
package com.sysavan.zhantoefl.bean;

import java.io.Serializable;
import java.util.List;

public class PractiseListInfo implements Serializable{

    /**
     * code is a String here, unlike the int code in PractiseExtraInfo and QuestionPackageInfo.
     */
    public String code;
    public List<PractiseListItem> data;
    public List<PractiseListItem>  questions;

    public List<PractiseListItem> getData() {
        return data;
    }

    public void setData(List<PractiseListItem> data) {
        this.data = data;
    }

    public List<PractiseListItem> getQuestions() {
        return questions;
    }

    public void setQuestions(List<PractiseListItem> questions) {
        this.questions = questions;
    }
}
