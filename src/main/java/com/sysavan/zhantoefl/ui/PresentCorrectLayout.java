/*
 * Shows a reviewed choice question: the question text, up to ten option rows A to J, and which of
 * them are correct. setQuestionData is the single entry point. It stores the QuestionDetail in
 * fields, then runs three steps in order: write the question text, fill and show or hide rows from
 * the option list, and style each row by whether its zero-based index is in the answer list. Every
 * call rewrites all ten rows, so the same view can be refilled with another question.
 */
package com.sysavan.zhantoefl.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.question.QuestionDetail;
import com.sysavan.zhantoefl.bean.question.QuestionQuestion;
import com.sysavan.zhantoefl.bean.speak.ChoiceItem;
import com.sysavan.zhantoefl.widget.MultiPartTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PresentCorrectLayout extends FrameLayout {
    private MultiPartTextView tvQuestionPresent;
    /**
     * Option row containers, where letter A is list position 0 and J is position 9; the same
     * letter-to-index mapping holds for the check box and text fields below.
     */
    private LinearLayout layoutPresentA, layoutPresentB, layoutPresentC, layoutPresentD, layoutPresentE, layoutPresentF, layoutPresentG,
            layoutPresentH, layoutPresentI, layoutPresentJ;
    /**
     * These check boxes only get a background image here; their checked state is never set in this
     * class.
     */
    private CheckBox cbPresentA, cbPresentB, cbPresentC, cbPresentD, cbPresentE, cbPresentF, cbPresentG, cbPresentH, cbPresentI, cbPresentJ;
    private TextView tvPresentA, tvPresentB, tvPresentC, tvPresentD, tvPresentE, tvPresentF, tvPresentG, tvPresentH, tvPresentI, tvPresentJ;
    private int questionType;
    /**
     * Taken from questionDetail.userAnswer, not built here; its order decides which row shows
     * which option.
     */
    private List<ChoiceItem> userChoices;
    private QuestionDetail questionDetail;

    public PresentCorrectLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public PresentCorrectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    /**
     * initViews must run after inflation, because it looks up the inflated children by id.
     */
    private void initLayout(Context context) {
        inflate(context, R.layout.ui_present_correct_layout, this);
        initViews();
    }

    /**
     * 设置有关的问题信息数据
     */
    public void setQuestionData(QuestionDetail questionDetail) {
        // questionDetail, its userAnswer list and its answer list must be non-null, since each is
        // dereferenced without a check. The three steps below read these fields, so the
        // assignments have to come before them.
        this.questionDetail = questionDetail;
        this.questionType = questionDetail.type;
        this.userChoices = questionDetail.userAnswer;
        setChoiceQuestion();
        setChoicesContent();
        processCorrectAnswer();
    }

    /**
     * 设置问题描述
     */
    private void setChoiceQuestion() {
        QuestionQuestion questionQuestion = questionDetail.question;
        // A missing question object or empty text hides the description view, and the rows still
        // render. VISIBLE is set again explicitly in case a prior call hid the view.
        if (questionQuestion != null && !TextUtils.isEmpty(questionQuestion.text)) {
            String content = delRedundant(questionQuestion.text);
            tvQuestionPresent.showMultiPartContent(content);
            tvQuestionPresent.setVisibility(View.VISIBLE);
        } else {
            tvQuestionPresent.setVisibility(View.GONE);
        }
    }

    /**
     * 处理冗余的换行符
     */
    private String delRedundant(String optionContext) {
        // Every carriage return and line feed is removed, not merely doubled ones. For example,
        // "A\r\nB\nC" becomes "ABC". Because \r\n is tried first, the pair goes in one match;
        // removing each character alone gives the same result.
        Pattern CRLF = Pattern.compile("(\r\n|\r|\n|\n\r|\n\n)");
        Matcher matcher = CRLF.matcher(optionContext);
        // replaceAll resets the matcher and scans from the start, so the match already consumed by
        // find() is still replaced. With no break found, the input is returned as is.
        if (matcher.find()) {
            optionContext = matcher.replaceAll("");
        }
        return optionContext;
    }

    /**
     * 设置选项的内容
     */
    private void setChoicesContent() {
        // Row i is shown only when the list has more than i items. For example, four choices show
        // A to D with texts 0 to 3, and hide E to J. An empty list hides every row.
        if (userChoices.size() > 0) {
            tvPresentA.setText(userChoices.get(0).content);
            layoutPresentA.setVisibility(View.VISIBLE);
        } else {
            layoutPresentA.setVisibility(View.GONE);
        }
        if (userChoices.size() > 1) {
            tvPresentB.setText(userChoices.get(1).content);
            layoutPresentB.setVisibility(View.VISIBLE);
        } else {
            layoutPresentB.setVisibility(View.GONE);
        }
        if (userChoices.size() > 2) {
            tvPresentC.setText(userChoices.get(2).content);
            layoutPresentC.setVisibility(View.VISIBLE);
        } else {
            layoutPresentC.setVisibility(View.GONE);
        }
        if (userChoices.size() > 3) {
            tvPresentD.setText(userChoices.get(3).content);
            layoutPresentD.setVisibility(View.VISIBLE);
        } else {
            layoutPresentD.setVisibility(View.GONE);
        }
        if (userChoices.size() > 4) {
            tvPresentE.setText(userChoices.get(4).content);
            layoutPresentE.setVisibility(View.VISIBLE);
        } else {
            layoutPresentE.setVisibility(View.GONE);
        }
        if (userChoices.size() > 5) {
            tvPresentF.setText(userChoices.get(5).content);
            layoutPresentF.setVisibility(View.VISIBLE);
        } else {
            layoutPresentF.setVisibility(View.GONE);
        }
        if (userChoices.size() > 6) {
            tvPresentG.setText(userChoices.get(6).content);
            layoutPresentG.setVisibility(View.VISIBLE);
        } else {
            layoutPresentG.setVisibility(View.GONE);
        }
        if (userChoices.size() > 7) {
            tvPresentH.setText(userChoices.get(7).content);
            layoutPresentH.setVisibility(View.VISIBLE);
        } else {
            layoutPresentH.setVisibility(View.GONE);
        }
        if (userChoices.size() > 8) {
            tvPresentI.setText(userChoices.get(8).content);
            layoutPresentI.setVisibility(View.VISIBLE);
        } else {
            layoutPresentI.setVisibility(View.GONE);
        }
        // Choices past the tenth have no row, so any items at index 10 or above are not shown.
        if (userChoices.size() > 9) {
            tvPresentJ.setText(userChoices.get(9).content);
            layoutPresentJ.setVisibility(View.VISIBLE);
        } else {
            layoutPresentJ.setVisibility(View.GONE);
        }
    }

    /**
     * 处理正确答案
     */
    private void processCorrectAnswer() {
        // Answer entries are zero-based row indices, and contains compares them as boxed Integers.
        // For example, [1, 3] turns B and D green with white text and the right-answer icon, and
        // leaves the other eight white with dark text. Values outside 0 to 9 match no row.
        ArrayList<Integer> answerList = questionDetail.answer;
        if (answerList.contains(0)) {
            // Styling does not depend on visibility, so a correct index whose row was hidden above
            // still gets styled without being seen.
            layoutPresentA.setBackgroundResource(R.color.color_5cd18b);
            cbPresentA.setBackgroundResource(R.mipmap.visit_answer_right_icon);
            tvPresentA.setTextColor(getResources().getColor(R.color.color_ffffff));
        } else {
            // The else branches restore the neutral look, so green from an earlier call does not
            // stay on rows that are now wrong.
            layoutPresentA.setBackgroundResource(R.color.color_ffffff);
            cbPresentA.setBackgroundResource(R.mipmap.item_noselected_iocn);
            tvPresentA.setTextColor(getResources().getColor(R.color.color_333333));
        }
        if (answerList.contains(1)) {
            layoutPresentB.setBackgroundResource(R.color.color_5cd18b);
            cbPresentB.setBackgroundResource(R.mipmap.visit_answer_right_icon);
            tvPresentB.setTextColor(getResources().getColor(R.color.color_ffffff));
        } else {
            layoutPresentB.setBackgroundResource(R.color.color_ffffff);
            cbPresentB.setBackgroundResource(R.mipmap.item_noselected_iocn);
            tvPresentB.setTextColor(getResources().getColor(R.color.color_333333));
        }
        if (answerList.contains(2)) {
            layoutPresentC.setBackgroundResource(R.color.color_5cd18b);
            cbPresentC.setBackgroundResource(R.mipmap.visit_answer_right_icon);
            tvPresentC.setTextColor(getResources().getColor(R.color.color_ffffff));
        } else {
            layoutPresentC.setBackgroundResource(R.color.color_ffffff);
            cbPresentC.setBackgroundResource(R.mipmap.item_noselected_iocn);
            tvPresentC.setTextColor(getResources().getColor(R.color.color_333333));
        }
        if (answerList.contains(3)) {
            layoutPresentD.setBackgroundResource(R.color.color_5cd18b);
            cbPresentD.setBackgroundResource(R.mipmap.visit_answer_right_icon);
            tvPresentD.setTextColor(getResources().getColor(R.color.color_ffffff));
        } else {
            layoutPresentD.setBackgroundResource(R.color.color_ffffff);
            cbPresentD.setBackgroundResource(R.mipmap.item_noselected_iocn);
            tvPresentD.setTextColor(getResources().getColor(R.color.color_333333));
        }
        if (answerList.contains(4)) {
            layoutPresentE.setBackgroundResource(R.color.color_5cd18b);
            cbPresentE.setBackgroundResource(R.mipmap.visit_answer_right_icon);
            tvPresentE.setTextColor(getResources().getColor(R.color.color_ffffff));
        } else {
            layoutPresentE.setBackgroundResource(R.color.color_ffffff);
            cbPresentE.setBackgroundResource(R.mipmap.item_noselected_iocn);
            tvPresentE.setTextColor(getResources().getColor(R.color.color_333333));
        }
        if (answerList.contains(5)) {
            layoutPresentF.setBackgroundResource(R.color.color_5cd18b);
            cbPresentF.setBackgroundResource(R.mipmap.visit_answer_right_icon);
            tvPresentF.setTextColor(getResources().getColor(R.color.color_ffffff));
        } else {
            layoutPresentF.setBackgroundResource(R.color.color_ffffff);
            cbPresentF.setBackgroundResource(R.mipmap.item_noselected_iocn);
            tvPresentF.setTextColor(getResources().getColor(R.color.color_333333));
        }
        if (answerList.contains(6)) {
            layoutPresentG.setBackgroundResource(R.color.color_5cd18b);
            cbPresentG.setBackgroundResource(R.mipmap.visit_answer_right_icon);
            tvPresentG.setTextColor(getResources().getColor(R.color.color_ffffff));
        } else {
            layoutPresentG.setBackgroundResource(R.color.color_ffffff);
            cbPresentG.setBackgroundResource(R.mipmap.item_noselected_iocn);
            tvPresentG.setTextColor(getResources().getColor(R.color.color_333333));
        }
        if (answerList.contains(7)) {
            layoutPresentH.setBackgroundResource(R.color.color_5cd18b);
            cbPresentH.setBackgroundResource(R.mipmap.visit_answer_right_icon);
            tvPresentH.setTextColor(getResources().getColor(R.color.color_ffffff));
        } else {
            layoutPresentH.setBackgroundResource(R.color.color_ffffff);
            cbPresentH.setBackgroundResource(R.mipmap.item_noselected_iocn);
            tvPresentH.setTextColor(getResources().getColor(R.color.color_333333));
        }
        if (answerList.contains(8)) {
            layoutPresentI.setBackgroundResource(R.color.color_5cd18b);
            cbPresentI.setBackgroundResource(R.mipmap.visit_answer_right_icon);
            tvPresentI.setTextColor(getResources().getColor(R.color.color_ffffff));
        } else {
            layoutPresentI.setBackgroundResource(R.color.color_ffffff);
            cbPresentI.setBackgroundResource(R.mipmap.item_noselected_iocn);
            tvPresentI.setTextColor(getResources().getColor(R.color.color_333333));
        }
        if (answerList.contains(9)) {
            layoutPresentJ.setBackgroundResource(R.color.color_5cd18b);
            cbPresentJ.setBackgroundResource(R.mipmap.visit_answer_right_icon);
            tvPresentJ.setTextColor(getResources().getColor(R.color.color_ffffff));
        } else {
            layoutPresentJ.setBackgroundResource(R.color.color_ffffff);
            cbPresentJ.setBackgroundResource(R.mipmap.item_noselected_iocn);
            tvPresentJ.setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    /**
     * 初始化
     */
    private void initViews() {
        // Each cast matches the view type declared for that id in ui_present_correct_layout; a
        // different type there would throw ClassCastException while the view is built.
        tvQuestionPresent = (MultiPartTextView) findViewById(R.id.tv_question_desc_present);

        layoutPresentA = (LinearLayout) findViewById(R.id.layout_option_a_present);
        layoutPresentB = (LinearLayout) findViewById(R.id.layout_option_b_present);
        layoutPresentC = (LinearLayout) findViewById(R.id.layout_option_c_present);
        layoutPresentD = (LinearLayout) findViewById(R.id.layout_option_d_present);
        layoutPresentE = (LinearLayout) findViewById(R.id.layout_option_e_present);
        layoutPresentF = (LinearLayout) findViewById(R.id.layout_option_f_present);
        layoutPresentG = (LinearLayout) findViewById(R.id.layout_option_g_present);
        layoutPresentH = (LinearLayout) findViewById(R.id.layout_option_h_present);
        layoutPresentI = (LinearLayout) findViewById(R.id.layout_option_i_present);
        layoutPresentJ = (LinearLayout) findViewById(R.id.layout_option_j_present);

        cbPresentA = (CheckBox) findViewById(R.id.cb_option_a_present);
        cbPresentB = (CheckBox) findViewById(R.id.cb_option_b_present);
        cbPresentC = (CheckBox) findViewById(R.id.cb_option_c_present);
        cbPresentD = (CheckBox) findViewById(R.id.cb_option_d_present);
        cbPresentE = (CheckBox) findViewById(R.id.cb_option_e_present);
        cbPresentF = (CheckBox) findViewById(R.id.cb_option_f_present);
        cbPresentG = (CheckBox) findViewById(R.id.cb_option_g_present);
        cbPresentH = (CheckBox) findViewById(R.id.cb_option_h_present);
        cbPresentI = (CheckBox) findViewById(R.id.cb_option_i_present);
        cbPresentJ = (CheckBox) findViewById(R.id.cb_option_j_present);

        tvPresentA = (TextView) findViewById(R.id.content_option_a_present);
        tvPresentB = (TextView) findViewById(R.id.content_option_b_present);
        tvPresentC = (TextView) findViewById(R.id.content_option_c_present);
        tvPresentD = (TextView) findViewById(R.id.content_option_d_present);
        tvPresentE = (TextView) findViewById(R.id.content_option_e_present);
        tvPresentF = (TextView) findViewById(R.id.content_option_f_present);
        tvPresentG = (TextView) findViewById(R.id.content_option_g_present);
        tvPresentH = (TextView) findViewById(R.id.content_option_h_present);
        tvPresentI = (TextView) findViewById(R.id.content_option_i_present);
        tvPresentJ = (TextView) findViewById(R.id.content_option_j_present);
    }

}
