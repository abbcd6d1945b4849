/*
 * Holds a name and three int counters in public fields; the only constructor takes all four, so
 * there is no empty constructor.
 */
package com.sysavan.zhantoefl.bean;

import java.io.Serializable;

/**
 * 练习类型条目：名称与各项统计
 */
public class ExerciseItemInfo implements Serializable {
    public String name;
    public int count;
    public int correct;
    public int answerCount;

    public ExerciseItemInfo(String name, int count, int correct, int answerCount) {
        this.name = name;
        this.count = count;
        this.correct = correct;
        this.answerCount = answerCount;
    }

}
