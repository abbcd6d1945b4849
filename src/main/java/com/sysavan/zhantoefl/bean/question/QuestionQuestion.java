package com.sysavan.zhantoefl.bean.question;

public class QuestionQuestion {
}
