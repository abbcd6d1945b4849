/*
 * Uses itself as its own data type, so the payload is a QuestionData nested inside the wrapping
 * QuestionData.
 */
package com.sysavan.zhantoefl.bean.question;

import com.sysavan.zhantoefl.bean.community.CodeMsgDataStatu;

/**
 * 题目详情（阅读、听力）：data 为本类自身，带题目 id、名称、内容与视频讲解
 */
public class QuestionData extends CodeMsgDataStatu<QuestionData> {
    /**
     * A String here, unlike the int id of AbilityGetResultBean.data.
     */
    public String id;
    public String name;
    public QuestionContent content;
    public QuestionVideo video;

    public QuestionContent getContent() {
        return content;
    }

    public void setContent(QuestionContent content) {
        this.content = content;
    }
}
