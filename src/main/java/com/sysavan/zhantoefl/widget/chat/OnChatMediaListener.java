/*
 * Callbacks for the chat media panel's take-photo and pick-picture taps, each given the tapped
 * view.
 */
package com.sysavan.zhantoefl.widget.chat;

import android.view.View;

public interface OnChatMediaListener {
    void takeCamera(View view);
    void checkPicture(View view);
}
