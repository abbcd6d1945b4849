/*
 * Upload outcome callback. uploadSuccess receives a URL string, and uploadLogin takes no
 * arguments.
 */
package com.sysavan.zhantoefl.listener;

public interface OnUploadListener {
    public void uploadSuccess(String url);

    public void uploadLogin();
}
