/*
 * Describes one event as four string attributes plus a QuestionDetailBean of question identifiers.
 * SimpleEvent carries the same four attributes without a detail object, and VideoEvent carries
 * them with a VideoDetailEvent instead.
 */
package com.sysavan.zhantoefl.bean.cps;

public class QuestionDetailEvent {
    /**
     * The accessors copy these underscore names, for example getEvent_type, so renaming a field
     * means renaming its getter and setter too.
     */
    private String  event_type;
    private String  event_detail;
    private String  event_description;
    /**
     * Stored as a String, not a number, and nothing here parses it.
     */
    private String  event_amount;

    private QuestionDetailBean detailedInfo;

    /**
     * The bean reference is stored, not copied, so later setter calls on that QuestionDetailBean
     * show through getDetailedInfo. A null bean is accepted.
     */
    public QuestionDetailEvent(String event_type, String event_detail, String event_description, String event_amount, QuestionDetailBean questionDetailBean) {
        this.event_type = event_type;
        this.event_detail = event_detail;
        this.event_description = event_description;
        this.event_amount = event_amount;
        this.detailedInfo = questionDetailBean;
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

    public QuestionDetailBean getDetailedInfo() {
        return detailedInfo;
    }

    public void setDetailedInfo(QuestionDetailBean detailedInfo) {
        this.detailedInfo = detailedInfo;
    }
}
