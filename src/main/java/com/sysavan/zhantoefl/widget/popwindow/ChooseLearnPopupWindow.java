/*
 * A full-screen popup with a date picker preset to today, used to choose an exam date. Cancel or a
 * tap outside the content closes it with no callback. Confirm reads the picker and sends a past
 * day to loadFail as today's date and any other day to addData, then closes. Both callbacks
 * receive yyyy-MM-dd strings built by formatDate.
 */
package com.sysavan.zhantoefl.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.listener.ChooseDateClickListener;
import com.sysavan.zhantoefl.listener.OnClickListener;

import java.util.Calendar;
import java.util.Locale;

/**
 * 底部弹出的考试日期选择框，确定后以 yyyy-MM-dd 回传所选日期
 */
public class ChooseLearnPopupWindow extends PopupWindow {

    private final RelativeLayout mainLayout;
    private final LinearLayout mainLayoutContent;
    private final DatePicker datePicker;

    /**
     * The listener gets exactly one callback per confirm and none on cancel or an outside tap.
     */
    public ChooseLearnPopupWindow(Context context, final ChooseDateClickListener listener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.pop_choose_learn_layout, null);
        mainLayout = (RelativeLayout) mMenuView.findViewById(R.id.rl_btn_popup_windows);
        mainLayoutContent = (LinearLayout) mMenuView.findViewById(R.id.ll_main_content);
        datePicker = (DatePicker) mMenuView.findViewById(R.id.dp_choose_learn);
        TextView tvCancel = (TextView) mMenuView.findViewById(R.id.tv_choose_learn_cancel);
        TextView tvSure = (TextView) mMenuView.findViewById(R.id.tv_choose_learn_sure);
        Calendar now = Calendar.getInstance();
        // Calendar months and DatePicker months are both zero-based, so the month passes through
        // unchanged.
        datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        // 0x50 alpha gives a translucent black dim behind the content.
        ColorDrawable dw = new ColorDrawable(0x50000000);
        this.setBackgroundDrawable(dw);

        mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                dismiss();
            }
        });
        // 拦截内容区的点击，避免传到 mainLayout 关闭弹框
        mainLayoutContent.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                dismiss();
            }
        });
        tvSure.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                Calendar today = Calendar.getInstance();
                Calendar chosen = Calendar.getInstance();
                // Only year, month and day change, so chosen keeps the time of day at which it was
                // created; the string comparison below is what makes the check go by calendar day,
                // and any pick on today's date goes to addData.
                chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                // 考试日期不能早于今天：选了过去的日期时通过 loadFail 回传今天
                if (chosen.before(today) && !formatDate(chosen).equals(formatDate(today))) {
                    listener.loadFail(formatDate(today));
                } else {
                    listener.addData(formatDate(chosen));
                }
                // Closes after either callback, so the listener runs while the popup is still
                // showing.
                dismiss();
            }
        });
    }

    private static String formatDate(Calendar calendar) {
        // MONTH is zero-based, hence the + 1; with MONTH 2 and DAY_OF_MONTH 5 the last two fields
        // print as 03 and 05, and %04d pads the year to four digits.
        return String.format(Locale.CHINA, "%04d-%02d-%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }
}
