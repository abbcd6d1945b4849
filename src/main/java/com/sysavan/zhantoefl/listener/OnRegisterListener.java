/*
 * Registration outcome callback with argument-free registSuccess and registFail methods.
 */
package com.sysavan.zhantoefl.listener;

public interface OnRegisterListener {
    void registSuccess();
    void registFail();
}
