/*
 * Describes a topic by id, name, picture, introduction and the follow flag. The class is
 * Serializable, so a topic can be written out with standard Java serialization.
 */
package com.sysavan.zhantoefl.bean.community;

import java.io.Serializable;

/**
 * 社区话题（学习小组）
 */
public class CommunityTopic implements Serializable {
    public String id;
    public String name;
    public String picture;
    public String introduction;
    /**
     * 当前用户是否已关注
     */
    public boolean isFollower;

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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * By JavaBeans naming, isFollower() and setFollower() form a property called follower, while
     * the field itself is named isFollower.
     */
    public boolean isFollower() {
        return isFollower;
    }

    public void setFollower(boolean follower) {
        isFollower = follower;
    }
}
