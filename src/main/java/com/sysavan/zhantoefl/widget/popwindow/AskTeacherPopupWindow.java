/*
 * A full-screen popup that dims the screen and shows a content card. Tapping outside the card or
 * on the close icon dismisses it, and the ask button dismisses it and then calls
 * LaunchOperate.openMeiqiaA with the activity. All wiring happens in the constructor, and the
 * fields keep the views that get click handlers.
 */
package com.sysavan.zhantoefl.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.utils.LaunchOperate;

/**
 * 能力报告的“问问老师”弹框：说明报告可找老师解读，按钮打开在线客服对话
 */
public class AskTeacherPopupWindow extends PopupWindow {

    private final LinearLayout mainLayoutContent;
    private final RelativeLayout mainLayout;
    private final ImageView ivClose;
    private final Button btnAsk;

    public AskTeacherPopupWindow(final Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout_ sizes are ignored; setWidth and setHeight
        // below decide the popup size.
        View mMenuView = inflater.inflate(R.layout.pop_ask_teacher_layout, null);
        mainLayoutContent = (LinearLayout) mMenuView.findViewById(R.id.ll_main_content);
        mainLayout = (RelativeLayout) mMenuView.findViewById(R.id.rl_btn_popup_windows);
        ivClose = (ImageView) mMenuView.findViewById(R.id.iv_pop_close);
        btnAsk = (Button) mMenuView.findViewById(R.id.btn_ask_teacher);
        this.setContentView(mMenuView);
        // Both MATCH_PARENT, so the popup covers the whole window and the outer layout can catch
        // taps anywhere around the card.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup takes key input, including the back key, instead of the activity
        // below it.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        // 0x50 alpha gives a translucent black dim behind the content.
        ColorDrawable dw = new ColorDrawable(0x50000000);
        this.setBackgroundDrawable(dw);

        // Any tap that reaches the outer layout, meaning one outside the content card, closes the
        // popup.
        mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                dismiss();
            }
        });
        // An empty handler keeps taps on the content from reaching mainLayout, which would dismiss
        // the popup.
        mainLayoutContent.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {

            }
        });
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                dismiss();
            }
        });
        btnAsk.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Dismisses before starting the chat, using the activity captured from the
                // constructor rather than a view's context.
                dismiss();
                LaunchOperate.openMeiqiaA(context);
            }
        });
    }
}
