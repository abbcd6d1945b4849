/*
 * Carries the recordings posted under a question: data is a list of DataBean rows. Each row is one
 * recording with its question, author, like state, flags and teacher comment, held as plain data
 * with accessors; nothing is computed here. The types are mixed: the like count and the
 * own-recording flag are typed values, while the duration and the top and booked flags are strings
 * that callers must parse or compare.
 */
package com.sysavan.zhantoefl.bean;

import java.util.List;

/**
 * 题目下的用户录音列表（common/sound）
 */
public class UserAudioBean extends DataCodeMsg {
    /**
     * Public and returned by getData; it is null when the list was never set, so check it before
     * iterating.
     */
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一条录音及老师点评
     */
    public static class DataBean {
        public String id;
        public String questionId;
        public String questionName;
        public String questionText;
        public String recordUrl;
        /**
         * Seconds as text, so "45" must go through Integer.parseInt before formatting, for example
         * into 0:45. A null or non-numeric value makes parseInt throw.
         */
        public String recordDuration;  //录音时长（秒）
        public String updatedAt;
        public String userName;
        public String userAvatar;
        /**
         * The count is kept apart from isStar, and nothing here keeps the two in step. Code that
         * changes one locally must change the other: a new like turns isStar to true and moves
         * stars from 7 to 8.
         */
        public int stars;  //点赞数
        public boolean isStar;  //当前用户是否已点赞
        /**
         * This field and isBooked are the strings "0" or "1"; "1".equals(isTop) is false both for
         * "0" and for null.
         */
        public String isTop;  //精华(0: 否,1:是)
        public String isBooked;  //预约状态(0: 否,1:是)
        public boolean self;  //是否本人的录音
        public String comment;  //老师点评
        public String commentName;
        public String commentAvatar;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public String getQuestionName() {
            return questionName;
        }

        public void setQuestionName(String questionName) {
            this.questionName = questionName;
        }

        public String getQuestionText() {
            return questionText;
        }

        public void setQuestionText(String questionText) {
            this.questionText = questionText;
        }

        public String getRecordUrl() {
            return recordUrl;
        }

        public void setRecordUrl(String recordUrl) {
            this.recordUrl = recordUrl;
        }

        public String getRecordDuration() {
            return recordDuration;
        }

        public void setRecordDuration(String recordDuration) {
            this.recordDuration = recordDuration;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }

        public int getStars() {
            return stars;
        }

        public void setStars(int stars) {
            this.stars = stars;
        }

        /**
         * Accessor names follow the fields: isStar gives isIsStar, and self gives isSelf.
         */
        public boolean isIsStar() {
            return isStar;
        }

        public void setIsStar(boolean isStar) {
            this.isStar = isStar;
        }

        public String getIsTop() {
            return isTop;
        }

        public void setIsTop(String isTop) {
            this.isTop = isTop;
        }

        public String getIsBooked() {
            return isBooked;
        }

        public void setIsBooked(String isBooked) {
            this.isBooked = isBooked;
        }

        public boolean isSelf() {
            return self;
        }

        public void setSelf(boolean self) {
            this.self = self;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getCommentName() {
            return commentName;
        }

        public void setCommentName(String commentName) {
            this.commentName = commentName;
        }

        public String getCommentAvatar() {
            return commentAvatar;
        }

        public void setCommentAvatar(String commentAvatar) {
            this.commentAvatar = commentAvatar;
        }
    }
}
