/*
 * A question package or tag with its total question count and the number the user has done. count
 * and userCount are ints, so missing values read as 0, and they have no accessors, so code reads
 * the fields directly.
 */
package com.sysavan.zhantoefl.bean;

import java.io.Serializable;

/**
 * 题包或标签：名称、题目总数与用户已做数
 */
public class QuestionPackageItem implements Serializable {
    public String id;
    public String name;
    public String type;
    public int count;
    public int userCount;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
