/*
 * Fills each row of a practice-package list from a QuestionPackageItem, choosing one of three row
 * states from how many questions the user has done (userCount) against the package total (count).
 * Unpractised packages show "Start", finished ones show "Again" on an orange background, and
 * partly done ones show a progress bar and a rounded-up percentage. Every state sets the
 * background and the visibility of each state view it uses, so a recycled row never keeps the look
 * of its previous item.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.QuestionPackageItem;
import com.sysavan.zhantoefl.utils.ContextUtil;

import java.util.List;

/**
 * 习题List 适配器
 */
public class ExerciseListAdapter extends SimpleBaseAdapter<QuestionPackageItem> {

    public ExerciseListAdapter(Context context, List<QuestionPackageItem> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.adapter_exercise_list;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        RelativeLayout rlState = (RelativeLayout) holder.getView(R.id.layout_exercise_state);
        LinearLayout llProgress = (LinearLayout) holder.getView(R.id.ll_progress);
        TextView tvExerciseProgress = (TextView) holder.getView(R.id.tv_exercise_progress);
        TextView tvExerciseState = (TextView) holder.getView(R.id.tv_exercise_state);
        ProgressBar pbExercise = (ProgressBar) holder.getView(R.id.pb_practise);
        TextView tvName = (TextView) holder.getView(R.id.tv_exercise_name);
        TextView tvStatistics = (TextView) holder.getView(R.id.tv_exercise_statistics);

        QuestionPackageItem itemInfo = data.get(position);
        //userCount 为0表示还没有练习过，则显示Start
        if (itemInfo.userCount > 0 && itemInfo.count > 0) {
            // Doing at least as many questions as the package holds counts as finished, even when
            // userCount is larger than count.
            if (itemInfo.userCount >= itemInfo.count) {
                rlState.setBackgroundResource(R.drawable.bg_radius_color_fe663b);
                llProgress.setVisibility(View.GONE);
                tvExerciseState.setVisibility(View.VISIBLE);
                pbExercise.setVisibility(View.GONE);
                tvExerciseState.setText("Again");
                tvExerciseState.setTextColor(ContextUtil.getInstance().getResources().getColor(R.color.color_ffffff));
            } else {
                rlState.setBackgroundResource(R.drawable.bg_radius_color_ffffff);
                llProgress.setVisibility(View.VISIBLE);
                tvExerciseState.setVisibility(View.GONE);
                pbExercise.setVisibility(View.VISIBLE);
                //进度向上取整
                int progress = (int) Math.ceil((itemInfo.userCount * 100f) / itemInfo.count);
                // Rounding up can reach 100 while the package is still unfinished, for example 999
                // of 1000 gives 99.9, which rounds to 100 and is shown as 99%.
                if (progress >= 100) { //进度不能达到100%，最大为99%
                    progress = 99;
                }
                tvExerciseProgress.setText(progress + "%");
                // The bar uses the raw counts, not the rounded percentage, so it can sit slightly
                // behind the text.
                pbExercise.setMax(itemInfo.count);
                pbExercise.setProgress(itemInfo.userCount);
            }
        } else {
            rlState.setBackgroundResource(R.drawable.bg_radius_color_ffffff);
            llProgress.setVisibility(View.GONE);
            tvExerciseState.setVisibility(View.VISIBLE);
            pbExercise.setVisibility(View.GONE);
            tvExerciseState.setText("Start");
            tvExerciseState.setTextColor(ContextUtil.getInstance().getResources().getColor(R.color.color_fe663b));
        }

        tvName.setText(itemInfo.name);
        // The summary line always shows both raw counts, whatever the row state.
        tvStatistics.setText("完成" + itemInfo.userCount + "共" + itemInfo.count
                + "题");

        return convertView;
    }

}
