/*
 * Entity for the USER table, which DaoMaster creates through UserDao. It holds the signed-in
 * user's id, nickname, phone, avatar and token. id is a boxed Long, so null marks a user not yet
 * saved, and the full constructor sets all five fields in one call.
 */
package com.sysavan.zhantoefl.dao.entity;

/**
 * Entity mapped to table "USER": 登录用户的基本信息。
 */
public class User {

    private Long id;
    private String nickname;
    /**
     * Kept as a String, so leading zeros and a plus sign are preserved.
     */
    private String phone;
    private String avatar;
    /**
     * Stored in the same row as the profile, so deleting the row also removes the token.
     */
    private String token;

    public User() {
    }

    public User(Long id, String nickname, String phone, String avatar, String token) {
        this.id = id;
        this.nickname = nickname;
        this.phone = phone;
        this.avatar = avatar;
        this.token = token;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
