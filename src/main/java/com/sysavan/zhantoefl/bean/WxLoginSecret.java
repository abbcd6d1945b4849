package com.sysavan.zhantoefl.bean;

/**
 * 微信 oauth2/access_token 的返回结果，调用方不读取其内容
 */
public class WxLoginSecret {
}
