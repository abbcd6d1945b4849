/*
 * The fields are private and have getters only, with no setters or constructor, so they can be
 * filled only by reflection.
 */
package com.sysavan.zhantoefl.bean;

/**
 * 微信 oauth2/access_token 的返回结果，code 无效时两者为空
 */
public class WxLoginSecret {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
