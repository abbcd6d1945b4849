/*
 * Describes one sub-question. It is Serializable, and so are QuestionQuestion, ChoiceItem and
 * AnswerAnalysis, which its fields use.
 */
package com.sysavan.zhantoefl.bean.question;

import com.sysavan.zhantoefl.bean.speak.ChoiceItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一道小题：题干、选项、正确答案（选项下标）、解析；userAnswer 为本地记录的选项勾选状态
 */
public class QuestionDetail implements Serializable {
    /**
     * 1 单选，其余为多选
     */
    public int type;
    public QuestionQuestion question;
    public List<String> choices;
    /**
     * Indexes into choices; for a single-choice item (type 1), [2] means the third choice.
     */
    public ArrayList<Integer> answer;
    public AnswerAnalysis answerAnalysis;
    public List<ChoiceItem> userAnswer;

    /**
     * 答案解析
     */
    public static class AnswerAnalysis implements Serializable {
        public String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
