package com.sysavan.zhantoefl.bean;

/**
 * Empty type that has no fields.
 */
public class Event {
}
