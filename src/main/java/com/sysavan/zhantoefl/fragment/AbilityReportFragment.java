/*
 * Fills one page of a four-page ability report, where an index from 0 to 3 chooses whether the
 * page describes reading, listening, writing or speaking. newInstance stores the index in the
 * argument bundle, onViewCreated reads it back and binds the views through initView, and onResume
 * passes control to one of four setters that write a title and item texts into those views. The
 * setters depend on initView having run first, and the fragment lifecycle ensures this because
 * onViewCreated comes before onResume.
 */
package com.sysavan.zhantoefl.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.constant.AbilityLng;
import com.sysavan.zhantoefl.fragment.base.BaseFragment;

public class AbilityReportFragment extends BaseFragment {
    /**
     * Set through newInstance and kept in arguments, so a fragment recreated by the system
     * restores it.
     */
    int index;
    AbilityLng mAbilityLng;
    TextView tvAnalysisTitle;
    TextView tvItemTitleOne;
    TextView tvItemTitleTwo;
    TextView tvItemTitleThree;
    TextView tvItemContentOne;
    TextView tvItemContentTwo;
    TextView tvItemContentThree;
    LinearLayout llItemThree;

    /**
     * Fragments need an empty public constructor so the system can recreate them from saved state.
     * Any per-page data must therefore come from the arguments bundle, not from constructor
     * parameters.
     */
    public AbilityReportFragment() {
    }

    /**
     * Puts the index in both the field and the bundle. The field serves the first display, and the
     * bundle lets a recreated fragment get the same index back.
     */
    public static AbilityReportFragment newInstance(int index) {
        AbilityReportFragment f = new AbilityReportFragment();
        f.index = index;
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    /**
     * Works like the one-argument version but also sets mAbilityLng. That value is kept only in
     * the field.
     */
    public static AbilityReportFragment newInstance(int index, AbilityLng abilityLng) {
        AbilityReportFragment f = new AbilityReportFragment();
        f.index = index;
        f.mAbilityLng = abilityLng;
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment built with the empty constructor has no arguments, so index stays at its
        // default of 0 and the page shows reading.
        if (getArguments() != null) {
            // The current field value is the fallback if the key is absent, so a missing key
            // leaves the index that newInstance set.
            index = getArguments().getInt("index", index);
        }
        initView();
    }

    /**
     * Each view is found in the layout returned by getContentResId. Each cast must match that
     * view's type in the layout, or it throws ClassCastException.
     */
    void initView() {
        tvAnalysisTitle = (TextView) getViewById(R.id.tv_report_title);
        tvItemTitleOne = (TextView) getViewById(R.id.tv_report_item_title_one);
        tvItemTitleTwo = (TextView) getViewById(R.id.tv_report_item_title_two);
        tvItemTitleThree = (TextView) getViewById(R.id.tv_report_item_title_three);
        tvItemContentOne = (TextView) getViewById(R.id.tv_report_item_content_one);
        tvItemContentTwo = (TextView) getViewById(R.id.tv_report_item_content_two);
        tvItemContentThree = (TextView) getViewById(R.id.tv_report_item_content_three);
        llItemThree = (LinearLayout) getViewById(R.id.ll_report_item_three);
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_ability_report_viewpager_item;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the texts are written again each time the page comes back to
        // the foreground. Writing the same strings again leaves the same result. An index outside
        // 0 to 3 matches no case, so the views keep whatever text the layout gives them.
        switch (index) {
            case 0:
                setHistogramReadData();
                break;
            case 1:
                setHistogramListenData();
                break;
            case 2:
                setHistogramWriteData();
                break;
            case 3:
                setHistogramSpeakData();
                break;
        }
    }

    /**
     * 口语能力分析
     */
    private void setHistogramSpeakData() {
        // Speaking has only two rated items, so the setter fills titles one and two and then hides
        // the third row.
        tvAnalysisTitle.setText("口语能力分析");
        tvItemTitleOne.setText("发音准确度");
        tvItemTitleTwo.setText("发音流利度");
        // GONE also removes the row's space from the layout, so the two speaking items close up
        // with no gap below them.
        llItemThree.setVisibility(View.GONE);
        switch (0) {
            case 0:
                tvItemContentOne.setText("大部分发音都不准确，发音阻碍交流。");
                break;
            case 1:
                tvItemContentOne.setText("部分发音并不准确，会影响交流。");
                break;
            case 2:
                tvItemContentOne.setText("发音标准、自然。");
                break;
        }
        switch (1) {
            case 0:
                tvItemContentTwo.setText("经常出现因为发音问题引起的卡壳、停顿，语言不流畅。");
                break;
            case 1:
                tvItemContentTwo.setText("偶尔出现因为发音造成的语言不流畅、不自然的情况。");
                break;
            case 2:
                tvItemContentTwo.setText("发音流利、语速自然。");
                break;
        }
        switch (2) {
            case 0:
                tvItemContentThree.setText("");
                break;
            case 1:
                tvItemContentThree.setText("");
                break;
            case 2:
                tvItemContentThree.setText("");
                break;
        }
    }

    /**
     * 听力能力分析
     */
    private void setHistogramListenData() {
        // Each of the other three setters fills all three titles and sets the third row to
        // VISIBLE. The row's state then depends only on this page's index, not on any earlier
        // call.
        tvAnalysisTitle.setText("听力能力分析");
        tvItemTitleOne.setText("语音辨识能力");
        tvItemTitleTwo.setText("关键细节抓取能力");
        tvItemTitleThree.setText("语用功能辨识能力");
        llItemThree.setVisibility(View.VISIBLE);
        // Each item switch picks one of three level descriptions, with 0 as the lowest and 2 as
        // the highest. The same pattern runs through every setter.
        switch (2) {
            case 0:
                tvItemContentOne.setText("仅能在慢速语流中，辨识和反应出听力内容的意思，经常需要说话作者重复说过的内容。");
                break;
            case 1:
                tvItemContentOne.setText("能在中速语流中，辨识和反应出听力内容的意思，偶尔需要说话作者重复说过的内容。");
                break;
            case 2:
                tvItemContentOne.setText("能在快速语流中，准确辨识和反应出听力内容的意思。");
                break;
        }
        switch (2) {
            case 0:
                tvItemContentTwo.setText("仅能在很慢的听力语流中定位和理解关键细节。");
                break;
            case 1:
                tvItemContentTwo.setText("能在正常或稍慢的听力语流中定位和理解关键细节。");
                break;
            case 2:
                tvItemContentTwo.setText("能在正常或稍快的听力语流中准确定位和理解关键细节。");
                break;
        }
        switch (2) {
            case 0:
                tvItemContentThree.setText("仅能在简单的听力语境中理解说话人的态度和用意。");
                break;
            case 1:
                tvItemContentThree.setText("能在简单或正常的听力语境中理解说话人的态度和用意。");
                break;
            case 2:
                tvItemContentThree.setText("能在正常或复杂的听力语境中准确理解说话人的态度和用意。");
                break;
        }
    }

    /**
     * 写作能力分析  写作数据
     */
    private void setHistogramWriteData() {
        // Gives the writing analysis title and three item titles, then shows the third row.
        tvAnalysisTitle.setText("写作能力分析");
        tvItemTitleOne.setText("准确用词能力");
        tvItemTitleTwo.setText("构句能力");
        tvItemTitleThree.setText("同义改写能力");
        llItemThree.setVisibility(View.VISIBLE);
        switch (2) {
            case 0:
                tvItemContentOne.setText("在写作过程中，不能准确使用词汇表达作者意图，经常使用不恰当的词汇造成语义不清和误解。");
                break;
            case 1:
                tvItemContentOne.setText("在写作过程中，有时能准确使用词汇表达作者意图，偶尔会使用不恰当的词汇造成语义不清和误解。");
                break;
            case 2:
                tvItemContentOne.setText("在写作过程中，总能准确使用词汇充分且有效表达写作者的意图。");
                break;
        }
        // A value of 1 picks the middle description here.
        switch (1) {
            case 0:
                tvItemContentTwo.setText("仅能准确写出简单句。");
                break;
            case 1:
                tvItemContentTwo.setText("能准确写出逻辑较清晰的句子。");
                break;
            case 2:
                tvItemContentTwo.setText("能写出逻辑清晰且准确的复杂句。");
                break;
        }
        switch (1) {
            case 0:
                tvItemContentThree.setText("语言枯燥，只能用1种方式表达同一个观点或描述同一个事物。");
                break;
            case 1:
                tvItemContentThree.setText("语言较丰富，能够使用2种或以上的形式表达同一个观点或描述同一个事物。");
                break;
            case 2:
                tvItemContentThree.setText("语言丰富，能够使用准确、丰富的形式表达同一个观点或描述同一个事物。");
                break;
        }
    }

    /**
     * 阅读能力分析  阅读数据
     */
    private void setHistogramReadData() {
        // Page index 0 reaches this setter. It fills three reading titles and contents and makes
        // the third row visible.
        tvAnalysisTitle.setText("阅读能力分析");
        tvItemTitleOne.setText("句法理解能力");
        tvItemTitleTwo.setText("识别语义能力");
        tvItemTitleThree.setText("阅读逻辑能力");
        llItemThree.setVisibility(View.VISIBLE);
        switch (1) {
            case 0:
                tvItemContentOne.setText("在阅读过程中经常因为基本础语法而影响阅读速度和理解，语法已经成为制约阅读能力的一大瓶颈。");
                break;
            case 1:
                tvItemContentOne.setText("在阅读过程中能基本运用已知语法帮助理解文本，偶尔会因为复杂语法而影响阅读速度和理解。");
                break;
            case 2:
                tvItemContentOne.setText("在阅读过程中能熟练运用已知语法帮助理解文本，基本不会因为语法因素影响阅读速度和理解。");
                break;
        }
        switch (1) {
            case 0:
                tvItemContentTwo.setText("很难根据上下文判断陌生词汇的大概意思，阅读过程中的生词是一大障碍");
                break;
            case 1:
                tvItemContentTwo.setText("只能在熟悉的语境中判断陌生词汇的大概意思。");
                break;
            case 2:
                tvItemContentTwo.setText("能根据上下文迅速准确判断陌生词汇在语境中的意义。");
                break;
        }
        // The third reading item uses the same 0 to 2 scale as the other items.
        switch (2) {
            case 0:
                tvItemContentThree.setText("很难识别大部分阅读文本的逻辑，即使当内容的逻辑很清晰时仍然会有逻辑上的理解困难。");
                break;
            case 1:
                tvItemContentThree.setText("有时能识别阅读文本的逻辑，当内容的逻辑不是很清晰的时候会给阅读理解造成困难。");
                break;
            case 2:
                tvItemContentThree.setText("能清晰识别阅读文本的逻辑。");
                break;
        }
    }

}
