/*
 * Shows one checkbox per ability-test question, ticked once that question has a user answer. It
 * also narrows the rows to equal widths when they would not fit across the screen. The width is
 * worked out once in the constructor and applied on every bind.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.AbilityTestQuestion;
import com.sysavan.zhantoefl.utils.ScreenUtil;
import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.List;

public class AbilityJudgeProgressAdapter extends
        BaseRecycleListViewAdapter<AbilityTestQuestion> {

    /**每个item的宽度*/
    private int itemWidth = 0;

    public AbilityJudgeProgressAdapter(RecyclerListView recyclerView,
            Context context, List<AbilityTestQuestion> list) {
        super(recyclerView, context, list);

        //item宽度是等分的
        int maxWidth = ScreenUtil.widthPixels - ScreenUtil.dp2px(12);
        // Room is counted for list.size() + 1 slots of 40dp each. With 10 questions and dp2px(40)
        // at 120px that is 1320px, against 1044px on a 1080px screen if dp2px(12) is 36, so each
        // row gets 1044 / 11 = 94px. The list must not be null here, and later size changes do not
        // recompute the width.
        int needWidth = (list.size() + 1) * ScreenUtil.dp2px(40);

        if (needWidth > maxWidth) {
            itemWidth = maxWidth / (list.size() + 1);
        }
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_ability_judge_progress;
    }

    @Override
    protected void onBindView(RecycleViewHolder viewHolder, int position) {
        RelativeLayout layoutItem = (RelativeLayout)viewHolder.getView(R.id.layout_item_root);
        CheckBox cbPractised = (CheckBox) viewHolder.getView(R.id.speak_follow_number);

        // Zero means the rows fit, so the layout's own width is kept.
        if (itemWidth > 0) {

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)layoutItem.getLayoutParams();
            layoutParams.width = itemWidth;

            layoutItem.setLayoutParams(layoutParams);
        }

        AbilityTestQuestion item = mData.get(position);
        // Both branches set the state, so a recycled row never keeps an old tick.
        if (!TextUtils.isEmpty(item.userAnswer)) {
            cbPractised.setChecked(true);
        } else {
            cbPractised.setChecked(false);
        }

    }
}
