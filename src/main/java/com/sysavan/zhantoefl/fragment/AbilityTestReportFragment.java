/*
 * Shows one page of an ability test report, picking a skill by index and turning that skill's
 * sub-scores into fixed Chinese titles and descriptions. newInstance stores the index and the
 * AbilityLng scores in the arguments. onViewCreated reads them back and caches the views. onResume
 * then calls one setter per index: 0 reading, 1 listening, 2 writing, 3 speaking, going by the
 * titles each setter writes. Each setter fills the headings and maps every sub-score of 0, 1 or 2
 * to one of three description texts, from weakest to strongest.
 */
package com.sysavan.zhantoefl.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.constant.AbilityLng;
import com.sysavan.zhantoefl.fragment.base.BaseFragment;

public class AbilityTestReportFragment extends BaseFragment {

    /**
     * Set through newInstance and kept in arguments, so a fragment recreated by the system
     * restores it.
     */
    private int index;
    private TextView tvAnalysisTitle;
    private TextView tvItemTitleOne;
    private TextView tvItemTitleTwo;
    private TextView tvItemTitleThree;
    private TextView tvItemContentOne;
    private TextView tvItemContentTwo;
    private TextView tvItemContentThree;
    private LinearLayout llItemThree;
    /**
     * Kept in arguments, so a fragment recreated by the system restores it. Stays null when the
     * one-argument newInstance is used; onResume then leaves the layout's default text.
     */
    private AbilityLng mAbilityLng;

    /**
     * With this factory no scores are stored, so mAbilityLng stays null and onResume leaves every
     * text as the layout defines it.
     */
    public static AbilityTestReportFragment newInstance(int index) {
        AbilityTestReportFragment fragment = new AbilityTestReportFragment();
        fragment.index = index;
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * AbilityLng must be Serializable to go into the bundle. The direct field assignments are
     * overwritten in onViewCreated by the values read from the arguments.
     */
    public static AbilityTestReportFragment newInstance(int index, AbilityLng abilityLng) {
        AbilityTestReportFragment fragment = new AbilityTestReportFragment();
        fragment.index = index;
        fragment.mAbilityLng = abilityLng;
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putSerializable("abilityLng", abilityLng);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_ability_report_viewpager_item;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // The current field value is the fallback if the key is absent, so an index set before
            // the arguments were attached survives.
            index = getArguments().getInt("index", index);
            // getSerializable returns null when the key is absent, as after the one-argument
            // factory; that null is what makes onResume skip filling.
            mAbilityLng = (AbilityLng) getArguments().getSerializable("abilityLng");
        }
        // The views must be cached here, before onResume, because every setter writes into these
        // fields without a null check.
        initView();
    }

    void initView() {
        // Each field holds a view from the layout returned by getContentResId; the same views are
        // rewritten on every resume, not recreated.
        tvAnalysisTitle = getViewById(R.id.tv_report_title);
        tvItemTitleOne = getViewById(R.id.tv_report_item_title_one);
        tvItemTitleTwo = getViewById(R.id.tv_report_item_title_two);
        tvItemTitleThree = getViewById(R.id.tv_report_item_title_three);
        tvItemContentOne = getViewById(R.id.tv_report_item_content_one);
        tvItemContentTwo = getViewById(R.id.tv_report_item_content_two);
        tvItemContentThree = getViewById(R.id.tv_report_item_content_three);
        llItemThree = getViewById(R.id.ll_report_item_three);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without scores there is nothing to describe, so the layout's default text stays.
        if (mAbilityLng == null) {
            return;
        }
        // The index is fixed per page. Any value other than 0 to 3 falls to default and shows no
        // report text.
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
            default:
                break;
        }
    }

    private void setHistogramSpeakData() {
        // The scores are concatenated without a separator, so accuracy 1 and fluency 2 log as
        // "speaking-->12".
        Log.e("mAbilityLng", "speaking-->" + mAbilityLng.speaking.accuracy + mAbilityLng.speaking.fluency);
        // Accuracy is capped at 2 before mapping, so a score of 3 shows the top text. The cap is
        // written back into the shared AbilityLng object. Fluency has no cap, so a fluency above 2
        // leaves its text unchanged.
        if (mAbilityLng.speaking.accuracy > 2) {
            mAbilityLng.speaking.accuracy = 2;
        }
        tvAnalysisTitle.setText("口语能力分析");
        tvItemTitleOne.setText("发音准确度");
        tvItemTitleTwo.setText("发音流利度");
        // Speaking has only two sub-scores, so the third row is hidden. The other setters set it
        // VISIBLE explicitly.
        llItemThree.setVisibility(View.GONE);
        // Scores map 0, 1, 2 from weakest to strongest. A negative score hits default and keeps
        // the previous text.
        switch (mAbilityLng.speaking.accuracy) {
            case 0:
                tvItemContentOne.setText("大部分发音都不准确，发音阻碍交流。");
                break;
            case 1:
                tvItemContentOne.setText("部分发音并不准确，会影响交流。");
                break;
            case 2:
                tvItemContentOne.setText("发音标准、自然。");
                break;
            default:
                break;
        }
        switch (mAbilityLng.speaking.fluency) {
            case 0:
                tvItemContentTwo.setText("经常出现因为发音问题引起的卡壳、停顿，语言不流畅。");
                break;
            case 1:
                tvItemContentTwo.setText("偶尔出现因为发音造成的语言不流畅、不自然的情况。");
                break;
            case 2:
                tvItemContentTwo.setText("发音流利、语速自然。");
                break;
            default:
                break;
        }
    }

    /**
     * Fills the three listening rows from voice, detailCatch and function, in that order.
     */
    private void setHistogramListenData() {
        Log.e("mAbilityLng", "listening" + mAbilityLng.listening.voice + mAbilityLng.listening.detailCatch + mAbilityLng.listening.function);
        tvAnalysisTitle.setText("听力能力分析");
        tvItemTitleOne.setText("语音辨识能力");
        tvItemTitleTwo.setText("关键细节抓取能力");
        tvItemTitleThree.setText("语用功能辨识能力");
        // The third row is made visible explicitly rather than relying on the layout default,
        // because the speaking setter hides it.
        llItemThree.setVisibility(View.VISIBLE);

        // Each switch reads one sub-score; a value outside 0 to 2 leaves that row's text as it
        // was, since the default does nothing.
        switch (mAbilityLng.listening.voice) {
            case 0:
                tvItemContentOne.setText("仅能在慢速语流中，辨识和反应出听力内容的意思，经常需要说话作者重复说过的内容。");
                break;
            case 1:
                tvItemContentOne.setText("能在中速语流中，辨识和反应出听力内容的意思，偶尔需要说话作者重复说过的内容。");
                break;
            case 2:
                tvItemContentOne.setText("能在快速语流中，准确辨识和反应出听力内容的意思。");
                break;
            default:
                break;
        }
        switch (mAbilityLng.listening.detailCatch) {
            case 0:
                tvItemContentTwo.setText("仅能在很慢的听力语流中定位和理解关键细节。");
                break;
            case 1:
                tvItemContentTwo.setText("能在正常或稍慢的听力语流中定位和理解关键细节。");
                break;
            case 2:
                tvItemContentTwo.setText("能在正常或稍快的听力语流中准确定位和理解关键细节。");
                break;
            default:
                break;
        }
        switch (mAbilityLng.listening.function) {
            case 0:
                tvItemContentThree.setText("仅能在简单的听力语境中理解说话人的态度和用意。");
                break;
            case 1:
                tvItemContentThree.setText("能在简单或正常的听力语境中理解说话人的态度和用意。");
                break;
            case 2:
                tvItemContentThree.setText("能在正常或复杂的听力语境中准确理解说话人的态度和用意。");
                break;
            default:
                break;
        }
    }

    /**
     * Fills the three writing rows from accuracy, sentence and synonym. Unlike speaking, accuracy
     * here is not capped, so a value above 2 leaves the row unchanged.
     */
    private void setHistogramWriteData() {
        Log.e("mAbilityLng", "writing" + mAbilityLng.writing.accuracy + mAbilityLng.writing.sentence + mAbilityLng.writing.synonym);
        tvAnalysisTitle.setText("写作能力分析");
        tvItemTitleOne.setText("准确用词能力");
        tvItemTitleTwo.setText("构句能力");
        tvItemTitleThree.setText("同义改写能力");
        llItemThree.setVisibility(View.VISIBLE);

        switch (mAbilityLng.writing.accuracy) {
            case 0:
                tvItemContentOne.setText("在写作过程中，不能准确使用词汇表达作者意图，经常使用不恰当的词汇造成语义不清和误解。");
                break;
            case 1:
                tvItemContentOne.setText("在写作过程中，有时能准确使用词汇表达作者意图，偶尔会使用不恰当的词汇造成语义不清和误解。");
                break;
            case 2:
                tvItemContentOne.setText("在写作过程中，总能准确使用词汇充分且有效表达写作者的意图。");
                break;
            default:
                break;
        }
        switch (mAbilityLng.writing.sentence) {
            case 0:
                tvItemContentTwo.setText("仅能准确写出简单句。");
                break;
            case 1:
                tvItemContentTwo.setText("能准确写出逻辑较清晰的句子。");
                break;
            case 2:
                tvItemContentTwo.setText("能写出逻辑清晰且准确的复杂句。");
                break;
            default:
                break;
        }
        switch (mAbilityLng.writing.synonym) {
            case 0:
                tvItemContentThree.setText("语言枯燥，只能用1种方式表达同一个观点或描述同一个事物。");
                break;
            case 1:
                tvItemContentThree.setText("语言较丰富，能够使用2种或以上的形式表达同一个观点或描述同一个事物。");
                break;
            case 2:
                tvItemContentThree.setText("语言丰富，能够使用准确、丰富的形式表达同一个观点或描述同一个事物。");
                break;
            default:
                break;
        }
    }

    /**
     * Fills the three reading rows from syntax, semantics and logical, each mapped 0 to 2 in the
     * same way as the other skills.
     */
    private void setHistogramReadData() {
        Log.e("mAbilityLng", "reading" + mAbilityLng.reading.syntax + mAbilityLng.reading.semantics + mAbilityLng.reading.logical);
        tvAnalysisTitle.setText("阅读能力分析");
        tvItemTitleOne.setText("句法理解能力");
        tvItemTitleTwo.setText("识别语义能力");
        tvItemTitleThree.setText("阅读逻辑能力");
        llItemThree.setVisibility(View.VISIBLE);

        switch (mAbilityLng.reading.syntax) {
            case 0:
                tvItemContentOne.setText("在阅读过程中经常因为基本础语法而影响阅读速度和理解，语法已经成为制约阅读能力的一大瓶颈。");
                break;
            case 1:
                tvItemContentOne.setText("在阅读过程中能基本运用已知语法帮助理解文本，偶尔会因为复杂语法而影响阅读速度和理解。");
                break;
            case 2:
                tvItemContentOne.setText("在阅读过程中能熟练运用已知语法帮助理解文本，基本不会因为语法因素影响阅读速度和理解。");
                break;
            default:
                break;
        }
        switch (mAbilityLng.reading.semantics) {
            case 0:
                tvItemContentTwo.setText("很难根据上下文判断陌生词汇的大概意思，阅读过程中的生词是一大障碍");
                break;
            case 1:
                tvItemContentTwo.setText("只能在熟悉的语境中判断陌生词汇的大概意思。");
                break;
            case 2:
                tvItemContentTwo.setText("能根据上下文迅速准确判断陌生词汇在语境中的意义。");
                break;
            default:
                break;
        }
        switch (mAbilityLng.reading.logical) {
            case 0:
                tvItemContentThree.setText("很难识别大部分阅读文本的逻辑，即使当内容的逻辑很清晰时仍然会有逻辑上的理解困难。");
                break;
            case 1:
                tvItemContentThree.setText("有时能识别阅读文本的逻辑，当内容的逻辑不是很清晰的时候会给阅读理解造成困难。");
                break;
            case 2:
                tvItemContentThree.setText("能清晰识别阅读文本的逻辑。");
                break;
            default:
                break;
        }
    }
}
