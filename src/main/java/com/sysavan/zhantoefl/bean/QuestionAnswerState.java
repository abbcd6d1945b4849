/*
 * Groups the answer-state types; its nested AnswerStateData holds a saved answer as a JSON string
 * in content, which the reader must parse into the matching record type, such as
 * AnswerReportDetail.
 */
package com.sysavan.zhantoefl.bean;

import java.io.Serializable;

/**
 * 题目的答题状态
 */
public class QuestionAnswerState {

    /**
     * 已保存的作答，content 为作答记录的 json（如 AnswerReportDetail）
     */
    public static class AnswerStateData implements Serializable {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
