/*
 * An EditText that passes the full new text to one optional listener on every text change.
 */
package com.sysavan.zhantoefl.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 聊天输入框：文字变化时通知 OnTextChangedInterface
 */
public class EmoticonsEditText extends EditText {

    private OnTextChangedInterface mOnTextChangedInterface;

    public EmoticonsEditText(Context context) {
        super(context);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextChangedInterface(OnTextChangedInterface onTextChangedInterface) {
        mOnTextChangedInterface = onTextChangedInterface;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The listener may be unset, e.g. before setOnTextChangedInterface is called; changes are
        // then handled only by the base class.
        if (mOnTextChangedInterface != null) {
            mOnTextChangedInterface.onTextChanged(text);
        }
    }

    /**
     * Receives the whole current text, not the changed range.
     */
    public interface OnTextChangedInterface {
        void onTextChanged(CharSequence s);
    }
}
