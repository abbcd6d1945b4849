/*
 * Holds one event as four string attributes with no detail object, built either fully or with
 * description and amount defaulted.
 */
package com.sysavan.zhantoefl.bean.cps;

public class SimpleEvent {
    private String  event_type;
    private String  event_detail;
    private String  event_description;
    private String  event_amount;

    /**
     * Stores all four values exactly as given, including null, so a null passed here differs from
     * the defaults the two-argument constructor fills in.
     */
    public SimpleEvent(String event_type, String event_detail, String event_description, String event_amount) {
        this.event_type = event_type;
        this.event_detail = event_detail;
        this.event_description = event_description;
        this.event_amount = event_amount;
    }

    /**
     * Fills description and amount with empty strings rather than null. For example, new
     * SimpleEvent(type, detail).getEvent_amount() returns "", not null.
     */
    public SimpleEvent(String event_type, String event_detail) {
        this.event_type = event_type;
        this.event_detail = event_detail;
        this.event_description = "";
        this.event_amount = "";
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getEvent_detail() {
        return event_detail;
    }

    public void setEvent_detail(String event_detail) {
        this.event_detail = event_detail;
    }

    public String getEvent_description() {
        return event_description;
    }

    public void setEvent_description(String event_description) {
        this.event_description = event_description;
    }

    public String getEvent_amount() {
        return event_amount;
    }

    /**
     * Setters can still put null into a field after either constructor has run.
     */
    public void setEvent_amount(String event_amount) {
        this.event_amount = event_amount;
    }
}
