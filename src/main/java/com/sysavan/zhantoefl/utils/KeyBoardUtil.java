/*
 * Gives an EditText focus and then shows the soft keyboard after a 200 ms delay, or hides the
 * keyboard for the window that holds a given field; the two calls share no state and can be used
 * independently.
 */
package com.sysavan.zhantoefl.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtil {

    /**
     * 输入框获取焦点并弹出软键盘
     */
    public static void openSoftEdit(final EditText editText) {
        // Setting both focusable flags first lets requestFocus succeed even when the layout
        // declared the field non-focusable.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // 界面刚创建时窗口还未获取焦点，稍后再弹出
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may
                // decline to show it.
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    public static void closeSoftEdit(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
