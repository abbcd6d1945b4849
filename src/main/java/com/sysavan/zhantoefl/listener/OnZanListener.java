/*
 * Zan outcome callback offering argument-free zanSuccess and zanLogin methods.
 */
package com.sysavan.zhantoefl.listener;

public interface OnZanListener {
    public void zanSuccess();

    public void zanLogin();
}
