/*
 * Keeps only the display name and the large avatar from the profile reply. The underscored names
 * match the reply's keys.
 */
package com.sysavan.zhantoefl.bean.login;

/**
 * 微博 users/show 返回的用户信息
 */
public class WeiBoUser {
    private String screen_name;
    private String avatar_large;

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getAvatar_large() {
        return avatar_large;
    }

    public void setAvatar_large(String avatar_large) {
        this.avatar_large = avatar_large;
    }
}
