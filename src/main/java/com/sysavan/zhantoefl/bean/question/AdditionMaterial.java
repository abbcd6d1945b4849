/*
 * A single public text field with no accessors, read directly.
 */
package com.sysavan.zhantoefl.bean.question;

/**
 * 题目内容中的附加材料（听力原文带时间标记的文本）
 */
public class AdditionMaterial {
    public String text;
}
