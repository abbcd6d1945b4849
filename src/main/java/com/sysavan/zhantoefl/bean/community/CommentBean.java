/*
 * Carries one page of comments: data wraps rows, and each row is a comment with its text,
 * extraInfo, time, author, reply target and attachment. The author and the reply target share the
 * CommArticleCreator type, and the attachment reuses CommArticleAttachment, as posts do.
 */
package com.sysavan.zhantoefl.bean.community;

import com.sysavan.zhantoefl.bean.DataCodeMsg;

import java.util.List;

/**
 * 帖子评论列表的一页
 */
public class CommentBean extends DataCodeMsg {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A page without comments may come as an empty list or as null, so handle both.
         */
        public List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * 一条评论；extraInfo 为两次 URL 编码的 CommunityQComment json
         */
        public static class RowsBean {
            public String id;
            public String content;
            /**
             * Decode twice before parsing. A quote becomes %22 after one encoding and %2522 after
             * two, so a single decode still leaves %22 and the json will not parse.
             */
            public String extraInfo;
            public String updatedAt;
            /**
             * Separate from creator because CommArticleCreator carries only a nickname and avatar,
             * so working out whose comment this is goes by creatorId.
             */
            public String creatorId;
            public CommArticleCreator creator;
            /**
             * The user this comment answers, not its author, though both use the same type.
             */
            public CommArticleCreator replyToUser;
            public CommArticleAttachment attachment;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getExtraInfo() {
                return extraInfo;
            }

            public void setExtraInfo(String extraInfo) {
                this.extraInfo = extraInfo;
            }

            public String getUpdatedAt() {
                return updatedAt;
            }

            public void setUpdatedAt(String updatedAt) {
                this.updatedAt = updatedAt;
            }

            public String getCreatorId() {
                return creatorId;
            }

            public void setCreatorId(String creatorId) {
                this.creatorId = creatorId;
            }

            public CommArticleCreator getCreator() {
                return creator;
            }

            public void setCreator(CommArticleCreator creator) {
                this.creator = creator;
            }

            public CommArticleCreator getReplyToUser() {
                return replyToUser;
            }

            public void setReplyToUser(CommArticleCreator replyToUser) {
                this.replyToUser = replyToUser;
            }

            public CommArticleAttachment getAttachment() {
                return attachment;
            }

            public void setAttachment(CommArticleAttachment attachment) {
                this.attachment = attachment;
            }
        }
    }
}
