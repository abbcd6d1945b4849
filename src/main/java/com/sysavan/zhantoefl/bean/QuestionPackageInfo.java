/*
 * Wraps a QuestionPackageList under an int code; the fields are public and also have plain
 * accessors.
 */
package com.sysavan.zhantoefl.bean;

import java.io.Serializable;

//题库题包的信息的实体类
public class QuestionPackageInfo implements Serializable {
    /**
     * Defaults to 0 when never set.
     */
    public int code;
    public QuestionPackageList data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public QuestionPackageList getData() {
        return data;
    }

    public void setData(QuestionPackageList data) {
        this.data = data;
    }
}
