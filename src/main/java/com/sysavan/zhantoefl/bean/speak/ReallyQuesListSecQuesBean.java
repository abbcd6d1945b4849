/*
 * One list row with a numeric id and a display name. It is Serializable so rows can be passed
 * through Java serialization.
 */
package com.sysavan.zhantoefl.bean.speak;

import java.io.Serializable;

/**
 * 真题列表中的一道题
 */
public class ReallyQuesListSecQuesBean implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
