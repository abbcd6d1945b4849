/*
 * Does not extend DataCodeMsg, so data is the only value held here; UserAvatar extends this class
 * and adds nothing.
 */
package com.sysavan.zhantoefl.bean;

/**
 * 上传头像的返回结果，data.path 为头像的相对路径
 */
public class UserAvatarBean {
    public AvatarData data;

    public AvatarData getData() {
        return data;
    }

    public void setData(AvatarData data) {
        this.data = data;
    }

    public static class AvatarData {
        public String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
