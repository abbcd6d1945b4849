/*
 * One entry of a practice list, either a set or a single question, with its name and cover image
 * URL. It is Serializable, and questionIds uses the concrete ArrayList type, which is itself
 * Serializable, so the whole item can be written into an Intent or Bundle.
 */
package com.sysavan.zhantoefl.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 练习列表的一项（套题或单题）；套题带所含题目的 id
 */
public class PractiseListItem implements Serializable {
    public String id;
    public String name;
    public String imgUrl;
    public ArrayList<String> questionIds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public ArrayList<String> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(ArrayList<String> questionIds) {
        this.questionIds = questionIds;
    }
}
