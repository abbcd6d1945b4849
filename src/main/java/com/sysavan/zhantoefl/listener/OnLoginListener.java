/*
 * Login outcome callback offering loginSuccess and loginFail, neither carrying any details.
 */
package com.sysavan.zhantoefl.listener;

public interface OnLoginListener {
    public void loginFail();

    public void loginSuccess();
}
