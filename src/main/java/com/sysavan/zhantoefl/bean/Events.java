/*
 * Wraps the locally stored list of statistics events in one object, so it can be serialized.
 */
package com.sysavan.zhantoefl.bean;

import java.util.List;

/**
 * 本地暂存的统计事件
 */
public class Events {
    private List<Event> events;

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }
}
