/*
 * Carries one integer TOEFL score per section, set once through the constructor; the four public
 * fields are what gets serialized.
 */
package com.sysavan.zhantoefl.bean;

/**
 * 能力测试各科的托福分数，以 json 提交
 */
public class AbilityTestResult {
    public int listening;
    public int speaking;
    public int reading;
    public int writing;

    public AbilityTestResult(int listening, int speaking, int reading, int writing) {
        this.listening = listening;
        this.speaking = speaking;
        this.reading = reading;
        this.writing = writing;
    }
}
