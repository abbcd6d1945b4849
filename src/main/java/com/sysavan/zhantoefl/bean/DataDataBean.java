/*
 * Response whose data arrives as a single string, whatever number or id it represents.
 */
package com.sysavan.zhantoefl.bean;

/**
 * data 为字符串的返回结果（点赞数、帖子id、完成篇数等）
 */
public class DataDataBean extends DataCodeMsg {
    public String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
