/*
 * The four subject objects are created along with the instance, so a new AbilityLng never has a
 * null group and every level starts at 0. Field names match those of AbilityGetDetailsBean.
 */
package com.sysavan.zhantoefl.constant;

import java.io.Serializable;

/**
 * 能力测评的分项等级（0~2，低到高），按科目分组；测评时按答对的题累加，
 * 以 JSON 提交，并随 Intent 传给报告页。
 */
public class AbilityLng implements Serializable {

    public Reading reading = new Reading();
    public Listening listening = new Listening();
    public Speaking speaking = new Speaking();
    public Writing writing = new Writing();

    /**
     * The nested classes are Serializable too, because serializing the outer object fails on any
     * field that is not.
     */
    public static class Reading implements Serializable {
        // 句法理解能力
        public int syntax;
        // 识别语义能力
        public int semantics;
        // 阅读逻辑能力
        public int logical;
    }

    public static class Listening implements Serializable {
        // 语音辨识能力
        public int voice;
        // 关键细节抓取能力
        public int detailCatch;
        // 语用功能辨识能力
        public int function;
    }

    /**
     * Has no sentence or synonym field. accuracy exists in both Speaking and Writing, so always
     * read it through its own group.
     */
    public static class Speaking implements Serializable {
        // 发音准确度
        public int accuracy;
        // 发音流利度
        public int fluency;
    }

    public static class Writing implements Serializable {
        // 准确用词能力
        public int accuracy;
        // 构句能力
        public int sentence;
        // 同义改写能力
        public int synonym;
    }
}
