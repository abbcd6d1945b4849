/*
 * Carries the group list and the current user's joined groups. topics lists each group with its
 * id, name, follower text and picture; follwGroups lists the ids of joined groups. The two lists
 * are linked only by value: topics.id and follwGroups.groupId are both int, so a group is among
 * the joined ones when some groupId == its id.
 */
package com.sysavan.zhantoefl.bean.community;

import com.sysavan.zhantoefl.bean.DataCodeMsg;

import java.util.List;

/**
 * 学习小组列表与当前用户已加入的小组（post/options?type=topics,tags）
 */
public class TeamBean extends DataCodeMsg {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The element types topics and follwGroups share their names with these fields; Java
         * resolves each use by context.
         */
        public List<topics> topics;
        public List<follwGroups> follwGroups;

        public List<topics> getTopics() {
            return topics;
        }

        public void setTopics(List<topics> topics) {
            this.topics = topics;
        }

        public List<follwGroups> getFollwGroups() {
            return follwGroups;
        }

        public void setFollwGroups(List<follwGroups> follwGroups) {
            this.follwGroups = follwGroups;
        }

        /**
         * 一个小组
         */
        public static class topics {
            /**
             * Unlike CommunityTopic.id, which is a String, this id is an int, so the two cannot be
             * compared directly.
             */
            public int id;
            public String name;
            /**
             * A String, unlike the int id, so a count needs parsing first, for example
             * Integer.parseInt("120").
             */
            public String followers;
            public String picture;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getFollowers() {
                return followers;
            }

            public void setFollowers(String followers) {
                this.followers = followers;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }
        }

        /**
         * 已加入的小组
         */
        public static class follwGroups {
            public int groupId;

            public int getGroupId() {
                return groupId;
            }

            public void setGroupId(int groupId) {
                this.groupId = groupId;
            }
        }
    }
}
