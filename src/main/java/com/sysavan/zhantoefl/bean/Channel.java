/*
 * One id and name pair parsed from the channel list, filled through its two setters.
 */
package com.sysavan.zhantoefl.bean;

/**
 * 渠道：assets/channel.xml 中的一项
 */
public class Channel {
    public String id;
    public String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
