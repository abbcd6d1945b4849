/*
 * Holds a count plus two lists of QuestionPackageItem, data and tags, through public fields and
 * plain accessors.
 */
package com.sysavan.zhantoefl.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionPackageList implements Serializable {
    /**
     * count is stored on its own and is never computed from data, so it need not equal
     * data.size().
     */
    public int count;
    public List<QuestionPackageItem> data;
    public List<QuestionPackageItem> tags;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<QuestionPackageItem> getData() {
        return data;
    }

    public void setData(List<QuestionPackageItem> data) {
        this.data = data;
    }

    public List<QuestionPackageItem> getTags() {
        return tags;
    }

    public void setTags(List<QuestionPackageItem> tags) {
        this.tags = tags;
    }
}
