/*
 * Captcha outcome callback with argument-free success and fail methods.
 */
package com.sysavan.zhantoefl.listener;

public  interface OnCaptchaListener
{
    void success();
    void fail();
}
