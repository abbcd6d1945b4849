/*
 * Generic wrapper: T fixes the type of data, so getData() needs no cast; code is a String and
 * should be compared with equals.
 */
package com.sysavan.zhantoefl.bean.community;

/**
 * 带 code 与泛型 data 的返回结果
 */
public class CodeMsgDataStatu<T> {
    public String code;
    public T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
