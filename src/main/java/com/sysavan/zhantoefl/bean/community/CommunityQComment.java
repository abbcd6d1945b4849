/*
 * Holds the fields of a comment's extraInfo as strings. Test the type with "1".equals(type), so
 * that a null type counts as a plain comment, and parse duration before using it as a number.
 */
package com.sysavan.zhantoefl.bean.community;

/**
 * 评论的 extraInfo：type 为 "1" 时是做题录音，带时长与题目名；"0" 为普通评论
 */
public class CommunityQComment {
    private String type;
    private String duration;
    private String questionName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }
}
