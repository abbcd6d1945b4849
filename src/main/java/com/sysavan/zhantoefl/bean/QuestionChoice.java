package com.sysavan.zhantoefl.bean;

import java.util.List;

/**
 * 填空题的一个正确答案，取 content 的第一项
 */
public class QuestionChoice {
    public List<String> content;
}
