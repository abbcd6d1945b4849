/*
 * Plain entity that GeTuiMsgDao maps to one row. id is the primary key, and the eight other fields
 * are nullable columns. The full constructor serves reading a row, with arguments in column order.
 * The empty constructor plus setters serves building a new message before insert.
 */
package com.sysavan.zhantoefl.dao.entity;

/**
 * Entity mapped to table "GE_TUI_MSG": 推送收到的通知（link 为空或网页地址）和回复消息（link 为 "msg"）。
 */
public class GeTuiMsg {

    /**
     * Boxed Long, so null means not yet stored; after insert the DAO sets it to the new row id.
     */
    private Long id;
    private String title;
    private String body;
    private String link;
    private String imgUrl;
    /**
     * Kept as text, so ordering by this column compares strings, not dates.
     */
    private String time;
    private String replyUser;
    private String attachmentstr;
    /**
     * Boxed Boolean, so null, true and false are all possible. The DAO stores 1 or 0 and leaves
     * null as NULL, so check for null before unboxing.
     */
    private Boolean isReaded;

    public GeTuiMsg() {
    }

    /**
     * Argument order matches GeTuiMsgDao.readEntity. Swapping two String parameters would silently
     * swap columns.
     */
    public GeTuiMsg(Long id, String title, String body, String link, String imgUrl, String time, String replyUser,
                    String attachmentstr, Boolean isReaded) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.link = link;
        this.imgUrl = imgUrl;
        this.time = time;
        this.replyUser = replyUser;
        this.attachmentstr = attachmentstr;
        this.isReaded = isReaded;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(String replyUser) {
        this.replyUser = replyUser;
    }

    public String getAttachmentstr() {
        return attachmentstr;
    }

    public void setAttachmentstr(String attachmentstr) {
        this.attachmentstr = attachmentstr;
    }

    public Boolean getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(Boolean isReaded) {
        this.isReaded = isReaded;
    }
}
