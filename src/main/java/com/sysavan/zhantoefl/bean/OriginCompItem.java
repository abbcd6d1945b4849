/*
 * One timed sentence of the listening transcript. The constructor fills the timing and element id;
 * content is set separately and stays null until then.
 */
package com.sysavan.zhantoefl.bean;

/**
 * 听力原文中的一句：起止时间（毫秒）、页面元素 id 与文本
 */
public class OriginCompItem {
    public float startTime;
    public float endTime;
    public String elementId;
    public String content;

    public OriginCompItem(float startTime, float endTime, String elementId) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.elementId = elementId;
    }
}
