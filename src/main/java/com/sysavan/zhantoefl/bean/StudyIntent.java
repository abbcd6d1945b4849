/*
 * The values sit in the inner object, so read them as getData().getPlan() and getData().getDate(),
 * after checking data for null.
 */
package com.sysavan.zhantoefl.bean;

import com.sysavan.zhantoefl.bean.community.CodeMsgDataStatu;

/**
 * 学习意向：data 为本类自身，plan 为目标分数档位，date 为考试日期；未提交过时 data 为 null
 */
public class StudyIntent extends CodeMsgDataStatu<StudyIntent> {
    public String plan;
    public String date;

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
