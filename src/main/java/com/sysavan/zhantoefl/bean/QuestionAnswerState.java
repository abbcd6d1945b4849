package com.sysavan.zhantoefl.bean;

public class QuestionAnswerState {
    public static class AnswerStateData {
    }
}
