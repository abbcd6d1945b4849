/*
 * Carries the tag and topic choices for a new post: data holds two lists, tags of CommunityTag and
 * topics of CommunityTopic, and either list is null if it was never set. These are the same types
 * used in post rows.
 */
package com.sysavan.zhantoefl.bean.community;

import com.sysavan.zhantoefl.bean.DataCodeMsg;

import java.util.List;

/**
 * 发帖可选的标签与话题（post/options）
 */
public class CommunityTagsTopics extends DataCodeMsg {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        public List<CommunityTag> tags;
        public List<CommunityTopic> topics;

        public List<CommunityTag> getTags() {
            return tags;
        }

        public void setTags(List<CommunityTag> tags) {
            this.tags = tags;
        }

        public List<CommunityTopic> getTopics() {
            return topics;
        }

        public void setTopics(List<CommunityTopic> topics) {
            this.topics = topics;
        }
    }
}
