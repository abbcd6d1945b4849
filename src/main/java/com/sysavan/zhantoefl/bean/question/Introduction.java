/*
 * Wraps the introduction text; SPractiseContent reuses it for speaking and writing items.
 */
package com.sysavan.zhantoefl.bean.question;

/**
 * 题目内容中的题目说明（introduction）
 */
public class Introduction {
    public String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
