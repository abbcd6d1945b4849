/*
 * Pairs a choice text with its check state. isSelected is public and has a setter but no getter.
 */
package com.sysavan.zhantoefl.bean.speak;

import java.io.Serializable;

/**
 * 一个选项及其是否被用户勾选
 */
public class ChoiceItem implements Serializable {
    public String content;
    public boolean isSelected;

    public ChoiceItem(String content, boolean isSelected) {
        this.content = content;
        this.isSelected = isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
