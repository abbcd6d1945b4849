/*
 * Carries the practice report list: data is a list of Data entries, one per report, and each entry
 * is a flat record of fields with no logic. answerSheet holds further json as a string, so reading
 * the answers takes a second parse after this object is filled. Every field, including the
 * numeric-looking ids and isBooked, is a String, so callers compare values with equals rather than
 * with ==.
 */
package com.sysavan.zhantoefl.bean;

import java.util.ArrayList;

/**
 * 练习报告列表（report/list）
 */
public class ReportListBean extends DataCodeMsg {
    /**
     * Public and also returned by getData, so both paths read the same list; it is null when no
     * list was set.
     */
    public ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * 一份练习报告；answerSheet 为 QuestionAnswerResult 列表的 json
     */
    public static class Data {
        public String id;
        public String subjectId;
        public String questionPackageId;
        public String tagId;
        public String type;
        public String practiceId;
        public String practiceName;
        public String answerSheet;
        /**
         * "1" 为已预约报告解读
         */
        public String isBooked;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getQuestionPackageId() {
            return questionPackageId;
        }

        public void setQuestionPackageId(String questionPackageId) {
            this.questionPackageId = questionPackageId;
        }

        public String getTagId() {
            return tagId;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPracticeId() {
            return practiceId;
        }

        public void setPracticeId(String practiceId) {
            this.practiceId = practiceId;
        }

        public String getPracticeName() {
            return practiceName;
        }

        public void setPracticeName(String practiceName) {
            this.practiceName = practiceName;
        }

        public String getAnswerSheet() {
            return answerSheet;
        }

        public void setAnswerSheet(String answerSheet) {
            this.answerSheet = answerSheet;
        }

        public String getIsBooked() {
            return isBooked;
        }

        public void setIsBooked(String isBooked) {
            this.isBooked = isBooked;
        }
    }
}
