/*
 * Adds a boolean data field to the shared code and msg response; the field stays false when it is
 * absent.
 */
package com.sysavan.zhantoefl.bean;

/**
 * data 为布尔值的返回结果
 */
public class DataBooleanBean extends DataCodeMsg {
    public boolean data;

    public boolean getData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
