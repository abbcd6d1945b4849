/*
 * Shows two kinds of dialogs, a two-button message dialog and a single-choice list, and keeps the
 * most recent of each in a static field so a later close call can dismiss it. Each show call
 * replaces the stored reference, so the close methods reach only the newest dialog of their kind
 * and need a matching show call first.
 */
package com.sysavan.zhantoefl.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;

import me.drakeet.materialdialog.MaterialDialog;

public class DialogUtils {


    private static MaterialDialog materialDialog;
    private static NormalListDialog normalListDialog;

    /**
     * Note the argument mapping: msg becomes the title and des the body, leftMsg labels the
     * positive button and rightMsg the negative one, and tapping outside cancels.
     */
    public static void dialog(Context context, String des, String msg, String leftMsg, String rightMsg, View.OnClickListener left, View.OnClickListener right) {
        materialDialog = new MaterialDialog(context);
        materialDialog.setTitle(msg)
                .setMessage(des)
                .setPositiveButton(leftMsg, left)
                .setNegativeButton(rightMsg, right)
                .setCanceledOnTouchOutside(true)
                .show();
    }
    public static void closeDialog(){
        materialDialog.dismiss();

    }
    public static void closeNormalListDialog(){
        normalListDialog.dismiss();

    }

    public static void normalListDialog(Context context, OnOperItemClickL onOperItemClickL, String[] mMenuTitles) {

        normalListDialog = new NormalListDialog(context, mMenuTitles);
        normalListDialog.setCanceledOnTouchOutside(true);
        // The title is set but hidden, so only the items show, in a box three quarters of the
        // screen width.
        normalListDialog.title("请选择").isTitleShow(false).itemPressColor(Color.parseColor("#85D3EF"))
                .itemTextColor(Color.parseColor("#303030"))
                .itemTextSize(15)
                .cornerRadius(2)
                .widthScale(0.75f)
                .show();
        normalListDialog.setOnOperItemClickL(onOperItemClickL);
    }
}
