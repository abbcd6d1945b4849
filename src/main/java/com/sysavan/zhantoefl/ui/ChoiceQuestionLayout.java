/*
 * Shows a multiple-choice question as a recycler list whose taps toggle each choice's selected
 * flag. For a question typed "单选" (single choice), every choice is cleared before the tapped one
 * toggles. The adapter then redraws all rows.
 */
package com.sysavan.zhantoefl.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.adapter.ChoiceQuestionAdapter;
import com.sysavan.zhantoefl.bean.AbilityTestQuestion;
import com.sysavan.zhantoefl.bean.speak.ChoiceItem;
import com.sysavan.zhantoefl.widget.recycleview.OnItemClickListener;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.List;

/**
 * 初始评测选择题
 */
public class ChoiceQuestionLayout extends FrameLayout {

    private RecyclerListView rlvChoiceQuestion;

    public ChoiceQuestionLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public ChoiceQuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);

    }
    public void setQuestionContent(AbilityTestQuestion question){

    }
    private void initLayout(Context context) {
        inflate(context, R.layout.ui_choice_question_layout, this);
        initViews();
        setListener();
    }

    private ChoiceQuestionAdapter choiceQuestionAdapter;
    private List<ChoiceItem> choices;
    private AbilityTestQuestion question;
    private void initViews() {
        rlvChoiceQuestion = (RecyclerListView) findViewById(R.id.rlv_choice_question);
    }
    /**
     * 设置答案监听器
     */
    private void setListener() {

        rlvChoiceQuestion.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 判断是否是单选
                if (question.questionType.equals("单选")) {
                    //如果是单选
                    for (ChoiceItem item:choices) {
                        item.setSelected(false);
                    }
                }
                // Toggles the tapped choice; in multi-select a second tap deselects it.
                choices.get(position).setSelected(!choices.get(position).isSelected);
                // A full refresh, because clearing in single-choice mode may change every row.
                choiceQuestionAdapter.notifyDataSetChanged();
            }
        });
    }
}
