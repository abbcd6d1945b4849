/*
 * A tag's id and name. The class is Serializable, so a tag can be written out with standard Java
 * serialization; id is a String and should be compared with equals.
 */
package com.sysavan.zhantoefl.bean.community;

import java.io.Serializable;

/**
 * 社区标签
 */
public class CommunityTag implements Serializable {
    public String id;
    public String name;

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
}
