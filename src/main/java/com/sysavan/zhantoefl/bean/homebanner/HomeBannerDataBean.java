/*
 * Holds one home banner entry. Fields are public and also have getters and setters, so direct
 * access and the accessors read the same value.
 */
package com.sysavan.zhantoefl.bean.homebanner;

/**
 * 一条广告：图片地址与点击后打开的链接
 */
public class HomeBannerDataBean {
    public String picture;
    public String link;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
