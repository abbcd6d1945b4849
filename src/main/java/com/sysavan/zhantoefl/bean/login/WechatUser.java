/*
 * Keeps three fields of the profile reply, named exactly as its json keys so a mapper can fill
 * them by name.
 */
package com.sysavan.zhantoefl.bean.login;

/**
 * 微信 sns/userinfo 返回的用户信息
 */
public class WechatUser {
    /**
     * The only identifying field kept here; nickname and headimgurl are display data.
     */
    private String unionid;
    private String nickname;
    private String headimgurl;

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
