/*
 * Groups four private strings, all set together by the single constructor; price is held as text,
 * not as a number.
 */
package com.sysavan.zhantoefl.bean;

/**
 * 一条统计事件：类型、详情、名称与价格
 */
public class Event {
    private String type;
    private String detail;
    private String name;
    private String price;

    public Event(String type, String detail, String name, String price) {
        this.type = type;
        this.detail = detail;
        this.name = name;
        this.price = price;
    }
}
