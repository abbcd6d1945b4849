/*
 * Pairs an int code with an ExtraInfoRows payload, both private and reached through plain getters
 * and setters.
 */
package com.sysavan.zhantoefl.bean;

import java.io.Serializable;

public class PractiseExtraInfo implements Serializable {
    private int code;
    private ExtraInfoRows data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ExtraInfoRows getData() {
        return data;
    }

    public void setData(ExtraInfoRows data) {
        this.data = data;
    }

}
