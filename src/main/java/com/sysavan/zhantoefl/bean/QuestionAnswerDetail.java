package com.sysavan.zhantoefl.bean;

public class QuestionAnswerDetail {
}
