/*
 * Mirrors QuestionContent for speaking and writing, but keeps questionDetail as a raw Gson
 * JsonElement because the reply may send an array or a single object there. WriteDeatilContentBean
 * extends this class, so writing items share the same handling.
 */
package com.sysavan.zhantoefl.bean.speak;

import com.google.gson.JsonElement;
import com.sysavan.zhantoefl.bean.question.Introduction;

/**
 * 口语题目的内容；questionDetail 可能是数组也可能是单个对象，由调用方按 SPractiseDetail 解析
 */
public class SPractiseContent {
    private Introduction introduction;
    private SPractiseMaterial material;
    /**
     * Left unparsed; check isJsonArray or isJsonObject before converting, then map each object to
     * SPractiseDetail.
     */
    private JsonElement questionDetail;

    public Introduction getIntroduction() {
        return introduction;
    }

    public void setIntroduction(Introduction introduction) {
        this.introduction = introduction;
    }

    public SPractiseMaterial getMaterial() {
        return material;
    }

    public void setMaterial(SPractiseMaterial material) {
        this.material = material;
    }

    public JsonElement getQuestionDetail() {
        return questionDetail;
    }

    public void setQuestionDetail(JsonElement questionDetail) {
        this.questionDetail = questionDetail;
    }
}
