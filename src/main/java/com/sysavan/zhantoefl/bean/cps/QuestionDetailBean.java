/*
 * Carries the seven string identifiers that QuestionDetailEvent holds as its detailedInfo, from
 * question package down to tag. The constructor sets all seven at once, and each setter later
 * replaces one value without any checks.
 */
package com.sysavan.zhantoefl.bean.cps;

import java.io.Serializable;

/**
 * 练习界面cps详情bean
 */
public class QuestionDetailBean implements Serializable{
    /**
     * The fields are private, unlike the community beans, so code outside this class reads and
     * changes them only through the accessors.
     */
    private String  questionPackageId;
    private String  textbookId;
    private String  listId;
    private String  practiceId;
    private String  questionId;
    private String  subjectId;
    private String  tagId;

    /**
     * This is the only constructor, so every instance is built with all seven ids. The arguments
     * are positional Strings of one type, so swapping two at a call site still compiles. A null
     * argument is stored as given.
     */
    public QuestionDetailBean(String questionPackageId, String textbookId, String listId, String practiceId, String questionId, String subjectId, String tagId) {
        this.questionPackageId = questionPackageId;
        this.textbookId = textbookId;
        this.listId = listId;
        this.practiceId = practiceId;
        this.questionId = questionId;
        this.subjectId = subjectId;
        this.tagId = tagId;
    }

    public String getQuestionPackageId() {
        return questionPackageId;
    }

    /**
     * Like every setter here, this accepts null or an empty value without validation.
     */
    public void setQuestionPackageId(String questionPackageId) {
        this.questionPackageId = questionPackageId;
    }

    public String getTextbookId() {
        return textbookId;
    }

    public void setTextbookId(String textbookId) {
        this.textbookId = textbookId;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(String practiceId) {
        this.practiceId = practiceId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
