/*
 * The outer ChatBean has no fields of its own. Each message is a DataBean holding a side type, the
 * sender's nickname and avatar, and the text.
 */
package com.sysavan.zhantoefl.bean.community;

/**
 * 私聊消息
 */
public class ChatBean {

    public static class DataBean {
        /**
         * 0 为对方（左侧），1 为自己（右侧）
         */
        private int type;
        private String nickname;
        private String avatar;
        private String content;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
