/*
 * Maps only the content part of the speaking item payload.
 */
package com.sysavan.zhantoefl.bean.speak;

/**
 * 口语题目详情
 */
public class SPractiseData {
    public SPractiseContent content;
}
