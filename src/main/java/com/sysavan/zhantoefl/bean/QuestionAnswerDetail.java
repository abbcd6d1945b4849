/*
 * One sub-question's answer pair, both as lists of option indices, plus the stem text.
 * ReadListenReportAdapter counts a question right only when every sub-question's two lists are
 * equal. List equality is ordered and exact, so [0,2] against [2,0], or [0] against [0,2], counts
 * as wrong, and both lists must be kept in the same order.
 */
package com.sysavan.zhantoefl.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一道小题的作答：正确答案与用户答案均为选项下标
 */
public class QuestionAnswerDetail implements Serializable {
    public List<Integer> correctAnswer;
    public List<Integer> userAnswer;
    public String question;  //题干

    /**
     * The no-argument constructor lets a deserializer build the object before setting its fields.
     */
    public QuestionAnswerDetail() {
    }

    public QuestionAnswerDetail(List<Integer> correctAnswer, List<Integer> userAnswer, String question) {
        this.correctAnswer = correctAnswer;
        this.userAnswer = userAnswer;
        this.question = question;
    }

    public List<Integer> getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(List<Integer> correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public List<Integer> getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(List<Integer> userAnswer) {
        this.userAnswer = userAnswer;
    }

    @Override
    public String toString() {
        // Prints both answer lists and the stem, so a mismatch can be seen in logs.
        return "QuestionAnswerDetail{" +
                "correctAnswer=" + correctAnswer +
                ", userAnswer=" + userAnswer +
                ", question='" + question + '\'' +
                '}';
    }
}
