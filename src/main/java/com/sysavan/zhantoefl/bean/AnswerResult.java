/*
 * Carries one question's answer record: the correct answers, the user's answer, an index string,
 * the audio length, a score and a right/wrong flag. All fields are public and most also have
 * accessors.
 */
package com.sysavan.zhantoefl.bean;

import java.io.Serializable;
import java.util.List;

public class AnswerResult implements Serializable {


    public List<String> correctAnswer;  //正确答案


    public String userAnswer;  //用户答案


    public String index; //序号


    public int audioDuration;  //音频时长

    /**
     * score has no getter or setter, so it is only read and written through the public field; it
     * stays 0 unless the three-argument constructor sets it.
     */
    public float score; //分数

    /**
     * Defaults to false and no constructor sets it, so only setRightOrWrong or a direct assignment
     * marks an answer as right.
     */
    public boolean rightOrWrong; //答案正确错误的标记

    public AnswerResult() {
    }

    public AnswerResult(List<String> correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public AnswerResult(String index, List<String> correctAnswer) {
        this.index = index;
        this.correctAnswer = correctAnswer;
    }

    public AnswerResult(String index, String userAnswer, float score) {
        this.index = index;
        this.userAnswer = userAnswer;
        this.score = score;
    }

    public AnswerResult(String index, List<String> correctAnswer, String userAnswer) {
        this.index = index;
        this.correctAnswer = correctAnswer;
        this.userAnswer = userAnswer;
    }

    public List<String> getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(List<String> correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public boolean isRightOrWrong() {
        return rightOrWrong;
    }

    public void setRightOrWrong(boolean rightOrWrong) {
        this.rightOrWrong = rightOrWrong;
    }
}
