/*
 * Carries the login result: data holds the user record with id, token, phone, nickname, avatar and
 * the third flag. Fields are public and also have accessors, so both read the same value.
 */
package com.sysavan.zhantoefl.bean;

/**
 * 登录返回结果；整个对象以 json 保存为当前登录用户
 */
public class ResponseLoginBean extends DataCodeMsg {
    public UserData data;

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    public static class UserData {
        /**
         * An int, so a missing id reads as 0 rather than null.
         */
        public int id;
        public String token;
        public String phone;
        public String nickname;
        public String avatar;
        /**
         * 是否第三方账号登录（未绑定手机）
         */
        public boolean third;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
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

        public boolean getThird() {
            return third;
        }

        public void setThird(boolean third) {
            this.third = third;
        }
    }
}
