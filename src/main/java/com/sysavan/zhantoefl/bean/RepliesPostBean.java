/*
 * Holds one pushed reply notice as plain data: a title, an actionFormat string, the replied post
 * in BodyBean, the replying user and the reply's attachment. The user and attachment reuse the
 * community types CommArticleCreator and CommArticleAttachment, so code that renders post authors
 * and attachments can take these values as they are. Fields are private and reached only through
 * their getter and setter pairs. Nothing is set in a constructor, so every field is null until
 * set.
 */
package com.sysavan.zhantoefl.bean;

import com.sysavan.zhantoefl.bean.community.CommArticleAttachment;
import com.sysavan.zhantoefl.bean.community.CommArticleCreator;

/**
 * 推送的帖子回复消息
 */
public class RepliesPostBean {
    private String title;
    private String actionFormat;
    /**
     * The replied post's id, title and intro arrive grouped under body rather than as flat fields;
     * when body is null, none of them is available.
     */
    private BodyBean body;
    private CommArticleCreator replyUser;
    private CommArticleAttachment attachment;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActionFormat() {
        return actionFormat;
    }

    public void setActionFormat(String actionFormat) {
        this.actionFormat = actionFormat;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public CommArticleCreator getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(CommArticleCreator replyUser) {
        this.replyUser = replyUser;
    }

    public CommArticleAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(CommArticleAttachment attachment) {
        this.attachment = attachment;
    }

    /**
     * 被回复的帖子
     */
    public static class BodyBean {
        private String postId;
        private String postTitle;
        private String postIntro;

        public String getPostId() {
            return postId;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }

        public String getPostTitle() {
            return postTitle;
        }

        public void setPostTitle(String postTitle) {
            this.postTitle = postTitle;
        }

        public String getPostIntro() {
            return postIntro;
        }

        public void setPostIntro(String postIntro) {
            this.postIntro = postIntro;
        }
    }
}
