/*
 * Groups the parts of a reading or listening item; questionDetail has one entry per sub-question.
 */
package com.sysavan.zhantoefl.bean.question;

import java.util.List;

/**
 * 阅读、听力题目的内容
 */
public class QuestionContent {
    public Introduction introduction;
    public Material material;
    public AdditionMaterial additionMaterial;
    public List<QuestionDetail> questionDetail;
}
