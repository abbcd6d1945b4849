/*
 * Shows a full-screen dimmed popup that renders the given material text as Markdown, with a close
 * icon as its only control. The material is rendered once in the constructor through
 * loadIntroMdStyle, so a new popup is needed to show different text. onClick dismisses for the
 * close icon and ignores any other view id.
 */
package com.sysavan.zhantoefl.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.markdown.MarkdownView;

/**
 * 弹出的Popup window
 */
public class SpeakQuestionPopupWindow extends PopupWindow implements View.OnClickListener{
    private Context context;
    private MarkdownView tvTitle;

    private ImageView cancel;
    public SpeakQuestionPopupWindow(Context context, String material) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.pop_speakquestion, null);
        cancel = (ImageView) mMenuView.findViewById(R.id.iv_close);
        tvTitle = (MarkdownView) mMenuView.findViewById(R.id.tv_title_material);
        tvTitle.loadIntroMdStyle(material);
        // Only the close icon is registered, so in practice onClick only receives iv_close.
        cancel.setOnClickListener(this);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        // Uses the same translucent black backdrop as the other popups in this package.
        ColorDrawable dw = new ColorDrawable(0x50000000);
        this.setBackgroundDrawable(dw);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_close:
            dismiss();
            break;
        default:
            break;
        }
    }

}
