/*
 * Shows one choice question as a clickable list and records the user's picks in the question's own
 * answer list. newInstance puts the QuestionDetail and a mode flag in the arguments; onViewCreated
 * reads them, builds the adapter from the question text and choices, then installs the click
 * handler. Position 0 is ignored; positions from 1 map to choice index position - 1. In answer
 * mode the clicks only reach the listener's showAnalysis; otherwise they toggle selections.
 */
package com.sysavan.zhantoefl.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.adapter.ChoiceQuestionAdapter;
import com.sysavan.zhantoefl.bean.question.QuestionDetail;
import com.sysavan.zhantoefl.bean.question.QuestionQuestion;
import com.sysavan.zhantoefl.bean.speak.ChoiceItem;
import com.sysavan.zhantoefl.fragment.base.BaseFragment;
import com.sysavan.zhantoefl.widget.recycleview.OnItemClickListener;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.List;

public class ChoiceQuestionFragment extends BaseFragment {

    private RecyclerListView rlvChoiceQuestion;
    private QuestionDetail questionDetail;

    /**
     * Not kept in the arguments, so it must be set again after the system recreates the fragment.
     * Clicks skip showAnalysis while it is null.
     */
    private FragmentListener listener;
    private boolean isAnswer;
    private List<ChoiceItem> userChoices;
    private ChoiceQuestionAdapter choiceQuestionAdapter;

    /**
     * Public for the system, which recreates the fragment through reflection and hands back the
     * arguments that newInstance set.
     */
    public ChoiceQuestionFragment() {
    }

    /**
     * QuestionDetail must be Serializable so the system can restore it from the bundle.
     */
    public static ChoiceQuestionFragment newInstance(QuestionDetail questionDetail, boolean isAnswer) {
        ChoiceQuestionFragment fragment = new ChoiceQuestionFragment();
        fragment.questionDetail = questionDetail;
        fragment.isAnswer = isAnswer;
        Bundle args = new Bundle();
        args.putSerializable("questionDetail", questionDetail);
        args.putBoolean("isAnswer", isAnswer);
        fragment.setArguments(args);
        return fragment;
    }

    public void setFragmentListener(FragmentListener fragmentListener){
        this.listener = fragmentListener;
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_choice_question;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are read without a null check, so the fragment has to be created through
        // newInstance.
        questionDetail = (QuestionDetail) getArguments().getSerializable("questionDetail");
        isAnswer = getArguments().getBoolean("isAnswer");
        initViews();
        setQuestionContent();
        setListener();
    }

    private void setQuestionContent() {
        QuestionQuestion question = questionDetail.question;
        // This is the same list as questionDetail.userAnswer, so toggling a choice changes the
        // question object the caller holds.
        userChoices = questionDetail.userAnswer;
        choiceQuestionAdapter = new ChoiceQuestionAdapter(rlvChoiceQuestion,getContext(),question.text,userChoices);
        rlvChoiceQuestion.setAdapter(choiceQuestionAdapter);
    }

    public void goneRootLayout() {
        rlvChoiceQuestion.setVisibility(View.GONE);
    }

    public void showRootLayout() {
        rlvChoiceQuestion.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        rlvChoiceQuestion = getViewById(R.id.rlv_choice_question);
    }

    private void setListener() {
        rlvChoiceQuestion.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    return;
                }
                if (isAnswer) {
                    // With four choices, rows 1 to 4 are choices and row 5 opens the analysis.
                    if (position == userChoices.size() + 1) {
                        if (listener != null) {
                            listener.showAnalysis();
                        }
                    }
                } else {
                    // For type 1 every choice is cleared first, so the clicked one always ends
                    // selected, even if it was already selected. Other types toggle each choice
                    // independently.
                    if (questionDetail.type == 1) {
                        for (ChoiceItem choiceItem : userChoices) {
                            choiceItem.setSelected(false);
                        }
                    }
                    userChoices.get(position - 1).setSelected(!userChoices.get(position - 1).isSelected);
                    // The adapter holds the same list, so a full refresh redraws the new selection
                    // states.
                    choiceQuestionAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public interface FragmentListener {
        void showAnalysis();
    }

}
