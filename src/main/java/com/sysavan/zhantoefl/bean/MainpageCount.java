/*
 * Describes home-page totals for question packages and for listening, reading, speaking and
 * writing content, with every count kept as a String. It extends CodeMsgDataStatu with itself as
 * the type argument, so the same class is both the outer type and that type parameter. Fields are
 * public, and each has a plain getter and setter over the same storage.
 */
package com.sysavan.zhantoefl.bean;

import com.sysavan.zhantoefl.bean.community.CodeMsgDataStatu;

public class MainpageCount extends CodeMsgDataStatu<MainpageCount> {


    /**
     * Counts are strings, so code that adds or compares them must parse them first; an unset count
     * is null, not 0.
     */
    public String questionPackageCount; //总题包数量
    public String listeningTopicCount; //听力总题包
    public String listeningQuestionTypeCount; //听力总题型
    public String readingTopicCount; //阅读总题包
    public String readingQuestionTypeCount; //阅读总题型

    public String speakingIndependenceCount;//独立口语
    public String speakingIntegratedCount;//综合口语
    /**
     * These two writing counts use the same independence/integrated split as the speaking pair
     * just above.
     */
    public String writingIndependenceCount;
    public String writingIntegratedCount;

    /**
     * The accessors add no logic; reading a field directly gives the same value.
     */
    public String getQuestionPackageCount() {
        return questionPackageCount;
    }

    public void setQuestionPackageCount(String questionPackageCount) {
        this.questionPackageCount = questionPackageCount;
    }

    public String getListeningTopicCount() {
        return listeningTopicCount;
    }

    public void setListeningTopicCount(String listeningTopicCount) {
        this.listeningTopicCount = listeningTopicCount;
    }

    public String getListeningQuestionTypeCount() {
        return listeningQuestionTypeCount;
    }

    public void setListeningQuestionTypeCount(String listeningQuestionTypeCount) {
        this.listeningQuestionTypeCount = listeningQuestionTypeCount;
    }

    public String getReadingTopicCount() {
        return readingTopicCount;
    }

    public void setReadingTopicCount(String readingTopicCount) {
        this.readingTopicCount = readingTopicCount;
    }

    public String getReadingQuestionTypeCount() {
        return readingQuestionTypeCount;
    }

    public void setReadingQuestionTypeCount(String readingQuestionTypeCount) {
        this.readingQuestionTypeCount = readingQuestionTypeCount;
    }

    public String getSpeakingIndependenceCount() {
        return speakingIndependenceCount;
    }

    public void setSpeakingIndependenceCount(String speakingIndependenceCount) {
        this.speakingIndependenceCount = speakingIndependenceCount;
    }

    public String getSpeakingIntegratedCount() {
        return speakingIntegratedCount;
    }

    public void setSpeakingIntegratedCount(String speakingIntegratedCount) {
        this.speakingIntegratedCount = speakingIntegratedCount;
    }

    public String getWritingIndependenceCount() {
        return writingIndependenceCount;
    }

    public void setWritingIndependenceCount(String writingIndependenceCount) {
        this.writingIndependenceCount = writingIndependenceCount;
    }

    public String getWritingIntegratedCount() {
        return writingIntegratedCount;
    }

    public void setWritingIntegratedCount(String writingIntegratedCount) {
        this.writingIntegratedCount = writingIntegratedCount;
    }
}
