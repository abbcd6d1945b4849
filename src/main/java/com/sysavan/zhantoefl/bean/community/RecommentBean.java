/*
 * Carries one page of community posts: data holds totalPage and the rows. Each row is a post with
 * its counts, the current user's like and reply flags, its author, attachment, tags and topic.
 * TagDetailBean reuses the whole class, and TopicDetailPostBean's DataBean extends this DataBean,
 * so changing a field here also changes what those lists carry.
 */
package com.sysavan.zhantoefl.bean.community;

import com.sysavan.zhantoefl.bean.DataCodeMsg;

import java.util.List;

/**
 * 帖子列表（community/posts）的一页
 */
public class RecommentBean extends DataCodeMsg {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int, so an absent value reads as 0 rather than null.
         */
        public int totalPage;
        /**
         * Null if the page came without rows, so check it before iterating.
         */
        public List<RowsBean> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * 一条帖子
         */
        public static class RowsBean {
            public String id;
            public String title;
            public String content;
            public String updatedAt;
            /**
             * replyNumber, like, awesome and top are plain ints with no range check here, so any
             * value that is set, including a negative one, is kept as it is.
             */
            public int replyNumber;
            public int like;
            public int awesome;
            public int top;
            /**
             * Per-user flags. Nothing here keeps like and isClickLiked in step, so a local like
             * toggle must update both: like goes from 3 to 4 and isClickLiked becomes true.
             */
            public boolean isClickLiked;
            public boolean isReplied;
            public CommArticleCreator creator;
            public CommArticleAttachment attachment;
            /**
             * The same CommunityTag type as the tag choices in CommunityTagsTopics, so tags shown
             * on a post and tags offered when posting share the id and name fields.
             */
            public List<CommunityTag> tags;
            /**
             * A single CommunityTopic despite the plural name, while tags is a list, so a post
             * here carries at most one topic.
             */
            public CommunityTopic topics;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getUpdatedAt() {
                return updatedAt;
            }

            public void setUpdatedAt(String updatedAt) {
                this.updatedAt = updatedAt;
            }

            public int getReplyNumber() {
                return replyNumber;
            }

            public void setReplyNumber(int replyNumber) {
                this.replyNumber = replyNumber;
            }

            public int getLike() {
                return like;
            }

            public void setLike(int like) {
                this.like = like;
            }

            public int getAwesome() {
                return awesome;
            }

            public void setAwesome(int awesome) {
                this.awesome = awesome;
            }

            public int getTop() {
                return top;
            }

            public void setTop(int top) {
                this.top = top;
            }

            /**
             * The accessors add an is prefix to fields that already start with is, giving
             * isIsClickLiked and isIsReplied.
             */
            public boolean isIsClickLiked() {
                return isClickLiked;
            }

            public void setIsClickLiked(boolean isClickLiked) {
                this.isClickLiked = isClickLiked;
            }

            public boolean isIsReplied() {
                return isReplied;
            }

            public void setIsReplied(boolean isReplied) {
                this.isReplied = isReplied;
            }

            public CommArticleCreator getCreator() {
                return creator;
            }

            public void setCreator(CommArticleCreator creator) {
                this.creator = creator;
            }

            public CommArticleAttachment getAttachment() {
                return attachment;
            }

            public void setAttachment(CommArticleAttachment attachment) {
                this.attachment = attachment;
            }

            public List<CommunityTag> getTags() {
                return tags;
            }

            public void setTags(List<CommunityTag> tags) {
                this.tags = tags;
            }

            public CommunityTopic getTopics() {
                return topics;
            }

            public void setTopics(CommunityTopic topics) {
                this.topics = topics;
            }
        }
    }
}
