/*
 * Unlike QuestionData, this reply has no CodeMsgDataStatu wrapper; only data is mapped.
 */
package com.sysavan.zhantoefl.bean.speak;

/**
 * 口语题目（common/question）的返回结果
 */
public class SPractiseInfo {
    private SPractiseData data;

    public SPractiseData getData() {
        return data;
    }

    public void setData(SPractiseData data) {
        this.data = data;
    }
}
