/*
 * Carries a topic's post page plus topic details. The outer class extends DataCodeMsg, not
 * RecommentBean, so it cannot be passed where a RecommentBean is expected.
 */
package com.sysavan.zhantoefl.bean.community;

import com.sysavan.zhantoefl.bean.DataCodeMsg;

import java.util.List;

/**
 * 某话题下的帖子列表（community/posts），另带话题本身的信息
 */
public class TopicDetailPostBean extends DataCodeMsg {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Inherits totalPage and rows from RecommentBean.DataBean and adds topicInfos as a list of
     * CommunityTopic.
     */
    public static class DataBean extends RecommentBean.DataBean {
        public List<CommunityTopic> topicInfos;

        public List<CommunityTopic> getTopicInfos() {
            return topicInfos;
        }

        public void setTopicInfos(List<CommunityTopic> topicInfos) {
            this.topicInfos = topicInfos;
        }
    }
}
