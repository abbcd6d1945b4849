// Stand-in for the Tencent QQ SDK's answer callback (onComplete gets a JSONObject).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
