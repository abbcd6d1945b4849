/*
 * Holds one subject's ability scores, parsed from the abilityDetails json string of
 * AbilityGetResultBean.data. All ten fields are ints in one flat class, grouped by subject. A
 * subject uses only its own group. Unused fields keep Java's default 0, so 0 cannot tell a zero
 * score from an absent one.
 */
package com.sysavan.zhantoefl.bean.question;

/**
 * 一科的各项能力值，只填该科对应的几项
 */
public class AbilityGetDetailsBean {
    //阅读
    private int syntax;
    private int logical;
    private int semantics;
    //听力
    private int voice;
    private int function;
    private int detailCatch;
    //口语、写作
    private int accuracy;
    /**
     * Fluency is for speaking only, and sentence and synonym are for writing only, as in the
     * Speaking and Writing groups of AbilityLng. Accuracy above serves both subjects.
     */
    private int fluency;
    private int sentence;
    private int synonym;

    public int getSyntax() {
        return syntax;
    }

    public void setSyntax(int syntax) {
        this.syntax = syntax;
    }

    public int getLogical() {
        return logical;
    }

    public void setLogical(int logical) {
        this.logical = logical;
    }

    public int getSemantics() {
        return semantics;
    }

    public void setSemantics(int semantics) {
        this.semantics = semantics;
    }

    public int getVoice() {
        return voice;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public int getDetailCatch() {
        return detailCatch;
    }

    public void setDetailCatch(int detailCatch) {
        this.detailCatch = detailCatch;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getSentence() {
        return sentence;
    }

    public void setSentence(int sentence) {
        this.sentence = sentence;
    }

    public int getSynonym() {
        return synonym;
    }

    public void setSynonym(int synonym) {
        this.synonym = synonym;
    }
}
