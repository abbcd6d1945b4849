/*
 * Carries the QQ login result in one bean. The authorization fields (openid, access_token,
 * expires_in) and the profile fields (nickname, figureurl_qq_1) sit side by side. The underscores
 * are kept so the field names match the reply's keys.
 */
package com.sysavan.zhantoefl.bean.login;

/**
 * QQ 登录返回的授权信息与 QQ 用户信息（字段名同 QQ 返回的 json）
 */
public class QQUser {
    private String openid;
    private String access_token;
    /**
     * Held as a String, not a number, so any arithmetic on the lifetime needs parsing first.
     */
    private String expires_in;
    private String nickname;
    private String figureurl_qq_1;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl_qq_1() {
        return figureurl_qq_1;
    }

    public void setFigureurl_qq_1(String figureurl_qq_1) {
        this.figureurl_qq_1 = figureurl_qq_1;
    }
}
