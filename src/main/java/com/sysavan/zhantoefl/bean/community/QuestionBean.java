/*
 * Describes the question linked to a post: its id, subject, name, question type and
 * SPractiseContent content. The class and its nested QuestionType both implement Serializable, so
 * a QuestionBean can be written out with Java serialization as long as its content value can be
 * too.
 */
package com.sysavan.zhantoefl.bean.community;

import com.sysavan.zhantoefl.bean.speak.SPractiseContent;

import java.io.Serializable;

/**
 * 帖子关联的题目
 */
public class QuestionBean implements Serializable {
    public String id;
    public String subjectId;
    public String name;
    /**
     * A nested object rather than a string, so the type's name is read as questionType.name, and
     * it is unavailable when questionType is null.
     */
    public QuestionType questionType;
    public SPractiseContent content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public QuestionType getQuestionType() {
        return questionType;
    }

    public void setQuestionType(QuestionType questionType) {
        this.questionType = questionType;
    }

    public SPractiseContent getContent() {
        return content;
    }

    public void setContent(SPractiseContent content) {
        this.content = content;
    }

    /**
     * 题型，如 "独立口语"
     */
    public static class QuestionType implements Serializable {
        public String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
