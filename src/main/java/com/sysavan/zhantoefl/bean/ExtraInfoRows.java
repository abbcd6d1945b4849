/*
 * Response holding the list of answer-example extra info items. It is Serializable so the list can
 * be passed between screens, which also requires ExtraInfoDetail to be Serializable.
 */
package com.sysavan.zhantoefl.bean;

import com.sysavan.zhantoefl.bean.speak.ExtraInfoDetail;

import java.io.Serializable;
import java.util.List;

/**
 * 题目附加信息（answer-example）的列表
 */
public class ExtraInfoRows implements Serializable {
    private List<ExtraInfoDetail> data;

    public List<ExtraInfoDetail> getData() {
        return data;
    }

    public void setData(List<ExtraInfoDetail> data) {
        this.data = data;
    }
}
