/*
 * Shows a community user by nickname and avatar only. It holds no id, so code that needs the
 * user's id reads it elsewhere, such as creatorId in CommentBean rows.
 */
package com.sysavan.zhantoefl.bean.community;

import java.io.Serializable;

/**
 * 社区中的用户（发帖人、评论人、被回复人）
 */
public class CommArticleCreator implements Serializable {
    public String nickname;
    public String avatar;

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
}
