package com.sysavan.zhantoefl.bean;

/**
 * 签到提交的返回结果
 */
public class SignPostBean extends DataCodeMsg {
}
