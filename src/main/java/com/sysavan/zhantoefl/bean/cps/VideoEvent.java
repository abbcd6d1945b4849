/*
 * Describes one event as four string attributes plus a VideoDetailEvent. The layout mirrors
 * QuestionDetailEvent, but the two share no supertype, so code handling both must treat each type
 * separately.
 */
package com.sysavan.zhantoefl.bean.cps;

public class VideoEvent {
    private String  event_type;
    private String  event_detail;
    private String  event_description;
    private String  event_amount;

    /**
     * This field has the same name as the detail field in QuestionDetailEvent but a different
     * type, so the getters of the two classes are not interchangeable.
     */
    private VideoDetailEvent detailedInfo;

    /**
     * Stores the detail reference itself, so later changes made through its setters are visible
     * from this event. A null detail is accepted.
     */
    public VideoEvent(String event_type, String event_detail, String event_description, String event_amount, VideoDetailEvent detailedInfo) {
        this.event_type = event_type;
        this.event_detail = event_detail;
        this.event_description = event_description;
        this.event_amount = event_amount;
        this.detailedInfo = detailedInfo;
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

    public void setEvent_amount(String event_amount) {
        this.event_amount = event_amount;
    }

    public VideoDetailEvent getDetailedInfo() {
        return detailedInfo;
    }

    /**
     * Replaces the detail reference outright, and passing null is allowed.
     */
    public void setDetailedInfo(VideoDetailEvent detailedInfo) {
        this.detailedInfo = detailedInfo;
    }
}
