/*
 * Base of the API response beans: subclasses add their own typed data field, while code and msg
 * stay here as strings, so success checks compare text such as "0" rather than numbers.
 * Serializable lets responses travel in an Intent or Bundle; toString prints only code and msg.
 */
package com.sysavan.zhantoefl.bean;

import java.io.Serializable;

/**
 * 接口返回的公共部分：code 为 "0" 表示成功，"10" 表示未登录
 */
public class DataCodeMsg implements Serializable {
    public String code;
    public String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "DataCodeMsg{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
