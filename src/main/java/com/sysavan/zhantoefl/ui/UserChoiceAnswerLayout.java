/*
 * Shows a question stem and up to ten answer rows (A to J) built from a list of ChoiceItem
 * objects. When editing is allowed, the user can toggle those rows by tapping them. Construction
 * inflates the layout, looks up every row's views and registers this view as their click listener.
 * setQuestionData then stores the stem, the list, the question type and the editable flag, and
 * draws the stem and rows from them. Selection state lives in the isSelected flags of the caller's
 * ChoiceItem objects, which onClick changes in place, so the caller reads the answer back from its
 * own list. Type 1 acts as single choice and any other value as multiple choice.
 */
package com.sysavan.zhantoefl.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.speak.ChoiceItem;
import com.sysavan.zhantoefl.widget.MultiPartTextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 单选,多选显示及答题结果显示组件
 */

public class UserChoiceAnswerLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Used when the view is built in code. Like the XML constructor, it inflates and wires the
     * rows straight away, so the child views exist before any data is set.
     */
    public UserChoiceAnswerLayout(Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * Called when the view is inflated from an XML layout. attrs are only passed on to FrameLayout
     * and are not read here.
     */
    public UserChoiceAnswerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    /**
     * 问题题干的文本内容。
     */
    private String questionDesc;

    /**
     * 题目类型，1 为单选
     */
    private int questionType;

    /**
     * Gate for onClick. It starts false, so taps do nothing until setQuestionData passes true.
     * Passing false later turns a shown answer into a read-only display.
     */
    private boolean canUserEditable;

    /**
     * 用户的答题选择(A~J)。
     */
    private List<ChoiceItem> userChoices;

    /**
     * Inflates, then fetches child views, then sets listeners. initViews must run before
     * setListener, because setListener reads the row fields that initViews fills, and those would
     * still be null otherwise.
     */
    private void initLayout(Context context) {
        // The third argument makes this FrameLayout the root, so the inflated children attach
        // directly to it and findViewById in initViews can find them.
        inflate(context, R.layout.ui_user_choice_answer_layout, this);
        initViews();
        setListener();
    }

    /**
     * Stores all four values and redraws the stem and every row, so calling it again fully
     * replaces what was shown. userChoices must be non-null because setChoicesContent reads its
     * size. The list is kept by reference, not copied, so later taps write selections into the
     * caller's own items.
     */
    public void setQuestionData(String questionDesc, List<ChoiceItem> userChoices, int questionType, boolean editable) {
        this.questionDesc = questionDesc;
        this.userChoices = userChoices;
        this.questionType = questionType;
        this.canUserEditable = editable;
        setChoiceQuestion();
        setChoicesContent();
    }

    /**
     * Shows the stem with its line breaks removed. When the stem is null or empty, the stem view
     * is set to GONE so it takes no space.
     */
    private void setChoiceQuestion() {
        if (questionDesc != null && !TextUtils.isEmpty(questionDesc)) {
            String delAllRN = delRedundant(questionDesc);

            tvQuestionContent.showMultiPartContent(delAllRN);
            tvQuestionContent.setVisibility(View.VISIBLE);
        } else {
            tvQuestionContent.setVisibility(View.GONE);
        }
    }

    /**
     * Removes every carriage return and line feed, joining lines without inserting a space. For
     * example, "Read the passage.\r\nChoose two." becomes "Read the passage.Choose two.". Text
     * without any break is returned as the same instance. The pattern is compiled again on each
     * call.
     */
    private String delRedundant(String textContext) {
        Pattern newLine = Pattern.compile("(\r\n|\r|\n|\n\r|\n\n)");
        Matcher m = newLine.matcher(textContext);
        if (m.find()) {
            String lineNew = m.replaceAll("");
            return lineNew;
        } else {
            return textContext;
        }
    }

    /**
     * Maps list index k to row k (0 to A, 9 to J). A row is filled and shown only when the list
     * has more than k items; otherwise it is hidden. For a list of 4 items, rows A to D appear and
     * E to J are GONE, which also stops hidden rows from getting taps. Items past the tenth are
     * never shown. Each shown row gets the selected icon and dark text color when its item is
     * selected, else the unselected icon and grey color, so view and model start in step.
     */
    private void setChoicesContent() {

        // An empty list fails this and every later check, hiding all ten rows.
        if (userChoices.size() > 0) {
            if (userChoices.get(0).isSelected) {
                cboptionA.setBackgroundResource(R.mipmap.item_selected_iocn);
                tvOptionA.setTextColor(this.getResources().getColor(R.color.color_34495e));
            } else {
                cboptionA.setBackgroundResource(R.mipmap.item_noselected_iocn);
                tvOptionA.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
            }
            // Option content is shown as-is; unlike the stem, its line breaks are not removed.
            tvOptionA.setText(userChoices.get(0).content);
            layoutOptionA.setVisibility(View.VISIBLE);
        } else {
            layoutOptionA.setVisibility(View.GONE);
        }
        // Same pattern as row A, for index 1. The following blocks repeat it for indices 2 through
        // 9, each guarded by its own size check.
        if (userChoices.size() > 1) {
            //          选项B
            if (userChoices.get(1).isSelected) {
                cboptionB.setBackgroundResource(R.mipmap.item_selected_iocn);
                tvOptionB.setTextColor(this.getResources().getColor(R.color.color_34495e));

            } else {
                cboptionB.setBackgroundResource(R.mipmap.item_noselected_iocn);
                tvOptionB.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));

            }
            tvOptionB.setText(userChoices.get(1).content);
            layoutOptionB.setVisibility(View.VISIBLE);
        } else {
            layoutOptionB.setVisibility(View.GONE);
        }
        if (userChoices.size() > 2) {
            //            选项C
            if (userChoices.get(2).isSelected) {
                cboptionC.setBackgroundResource(R.mipmap.item_selected_iocn);
                tvOptionC.setTextColor(this.getResources().getColor(R.color.color_34495e));
            } else {
                cboptionC.setBackgroundResource(R.mipmap.item_noselected_iocn);
                tvOptionC.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
            }
            tvOptionC.setText(userChoices.get(2).content);
            layoutOptionC.setVisibility(View.VISIBLE);
        } else {
            layoutOptionC.setVisibility(View.GONE);
        }
        if (userChoices.size() > 3) {
//            选项D
            if (userChoices.get(3).isSelected) {
                cboptionD.setBackgroundResource(R.mipmap.item_selected_iocn);
                tvOptionD.setTextColor(this.getResources().getColor(R.color.color_34495e));
            } else {
                cboptionD.setBackgroundResource(R.mipmap.item_noselected_iocn);
                tvOptionD.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
            }
            tvOptionD.setText(userChoices.get(3).content);
            layoutOptionD.setVisibility(View.VISIBLE);
        } else {
            layoutOptionD.setVisibility(View.GONE);
        }
        if (userChoices.size() > 4) {
//            选项E
            if (userChoices.get(4).isSelected) {
                cboptionE.setBackgroundResource(R.mipmap.item_selected_iocn);
                tvOptionE.setTextColor(this.getResources().getColor(R.color.color_34495e));
            } else {
                cboptionE.setBackgroundResource(R.mipmap.item_noselected_iocn);
                tvOptionE.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
            }
            tvOptionE.setText(userChoices.get(4).content);
            layoutOptionE.setVisibility(View.VISIBLE);
        } else {
            layoutOptionE.setVisibility(View.GONE);
        }
        if (userChoices.size() > 5) {
//            选项F
            if (userChoices.get(5).isSelected) {
                cboptionF.setBackgroundResource(R.mipmap.item_selected_iocn);
                tvOptionF.setTextColor(this.getResources().getColor(R.color.color_34495e));
            } else {
                cboptionF.setBackgroundResource(R.mipmap.item_noselected_iocn);
                tvOptionF.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
            }
            tvOptionF.setText(userChoices.get(5).content);
            layoutOptionF.setVisibility(View.VISIBLE);
        } else {
            layoutOptionF.setVisibility(View.GONE);
        }
        if (userChoices.size() > 6) {
//            选项G
            if (userChoices.get(6).isSelected) {
                cboptionG.setBackgroundResource(R.mipmap.item_selected_iocn);
                tvOptionG.setTextColor(this.getResources().getColor(R.color.color_34495e));
            } else {
                cboptionG.setBackgroundResource(R.mipmap.item_noselected_iocn);
                tvOptionG.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
            }
            tvOptionG.setText(userChoices.get(6).content);
            layoutOptionG.setVisibility(View.VISIBLE);
        } else {
            layoutOptionG.setVisibility(View.GONE);
        }
        if (userChoices.size() > 7) {
//            选项H
            if (userChoices.get(7).isSelected) {
                cboptionH.setBackgroundResource(R.mipmap.item_selected_iocn);
                tvOptionH.setTextColor(this.getResources().getColor(R.color.color_34495e));
            } else {
                cboptionH.setBackgroundResource(R.mipmap.item_noselected_iocn);
                tvOptionH.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
            }
            tvOptionH.setText(userChoices.get(7).content);
            layoutOptionH.setVisibility(View.VISIBLE);
        } else {
            layoutOptionH.setVisibility(View.GONE);
        }
        if (userChoices.size() > 8) {
//            选项I
            if (userChoices.get(8).isSelected) {
                cboptionI.setBackgroundResource(R.mipmap.item_selected_iocn);
                tvOptionI.setTextColor(this.getResources().getColor(R.color.color_34495e));
            } else {
                cboptionI.setBackgroundResource(R.mipmap.item_noselected_iocn);
                tvOptionI.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
            }
            tvOptionI.setText(userChoices.get(8).content);
            layoutOptionI.setVisibility(View.VISIBLE);
        } else {
            layoutOptionI.setVisibility(View.GONE);
        }
        // Last row: the list is never read beyond index 9, whatever its size.
        if (userChoices.size() > 9) {
//            选项J
            if (userChoices.get(9).isSelected) {
                cboptionJ.setBackgroundResource(R.mipmap.item_selected_iocn);
                tvOptionJ.setTextColor(this.getResources().getColor(R.color.color_34495e));
            } else {
                cboptionJ.setBackgroundResource(R.mipmap.item_noselected_iocn);
                tvOptionJ.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
            }
            tvOptionJ.setText(userChoices.get(9).content);
            layoutOptionJ.setVisibility(View.VISIBLE);
        } else {
            layoutOptionJ.setVisibility(View.GONE);
        }
    }

    /**
     * Registers this view for taps on all ten rows, including rows that setChoicesContent later
     * hides. GONE rows receive no touches, so only rows backed by an item can reach onClick.
     */
    private void setListener() {
        layoutOptionA.setOnClickListener(this);
        layoutOptionB.setOnClickListener(this);
        layoutOptionC.setOnClickListener(this);
        layoutOptionD.setOnClickListener(this);
        layoutOptionE.setOnClickListener(this);
        layoutOptionF.setOnClickListener(this);
        layoutOptionG.setOnClickListener(this);
        layoutOptionH.setOnClickListener(this);
        layoutOptionI.setOnClickListener(this);
        layoutOptionJ.setOnClickListener(this);

    }

    /**
     * Resets the icon and text color of all ten rows to the unselected look without touching any
     * ChoiceItem. onClick calls it before a single-choice toggle and then brings the model in
     * line. A caller using it directly leaves the items' isSelected flags unchanged, so view and
     * list differ until the next setQuestionData.
     */
    public void clearAllCheck() {
        cboptionA.setBackgroundResource(R.mipmap.item_noselected_iocn);
        cboptionB.setBackgroundResource(R.mipmap.item_noselected_iocn);
        cboptionC.setBackgroundResource(R.mipmap.item_noselected_iocn);
        cboptionD.setBackgroundResource(R.mipmap.item_noselected_iocn);
        cboptionE.setBackgroundResource(R.mipmap.item_noselected_iocn);
        cboptionF.setBackgroundResource(R.mipmap.item_noselected_iocn);
        cboptionG.setBackgroundResource(R.mipmap.item_noselected_iocn);
        cboptionH.setBackgroundResource(R.mipmap.item_noselected_iocn);
        cboptionI.setBackgroundResource(R.mipmap.item_noselected_iocn);
        cboptionJ.setBackgroundResource(R.mipmap.item_noselected_iocn);

        tvOptionA.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
        tvOptionB.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
        tvOptionC.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
        tvOptionD.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
        tvOptionE.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
        tvOptionF.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
        tvOptionG.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
        tvOptionH.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
        tvOptionI.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
        tvOptionJ.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
    }

    /**
     * Looks up every child once after inflation and caches it in fields. The casts require the
     * layout to declare the rows as LinearLayout, the icons and texts as TextView, and the stem as
     * MultiPartTextView; otherwise construction fails with ClassCastException.
     */
    private void initViews() {
        tvQuestionContent = (MultiPartTextView) findViewById(R.id.tv_question_desc);
//        选项部分
        layoutOptionA = (LinearLayout) findViewById(R.id.layout_option_a);
        layoutOptionB = (LinearLayout) findViewById(R.id.layout_option_b);
        layoutOptionC = (LinearLayout) findViewById(R.id.layout_option_c);
        layoutOptionD = (LinearLayout) findViewById(R.id.layout_option_d);
        layoutOptionE = (LinearLayout) findViewById(R.id.layout_option_e);
        layoutOptionF = (LinearLayout) findViewById(R.id.layout_option_f);
        layoutOptionG = (LinearLayout) findViewById(R.id.layout_option_g);
        layoutOptionH = (LinearLayout) findViewById(R.id.layout_option_h);
        layoutOptionI = (LinearLayout) findViewById(R.id.layout_option_i);
        layoutOptionJ = (LinearLayout) findViewById(R.id.layout_option_j);
//        复选图片
        cboptionA = (TextView) findViewById(R.id.cb_option_a);
        cboptionB = (TextView) findViewById(R.id.cb_option_b);
        cboptionC = (TextView) findViewById(R.id.cb_option_c);
        cboptionD = (TextView) findViewById(R.id.cb_option_d);
        cboptionE = (TextView) findViewById(R.id.cb_option_e);
        cboptionF = (TextView) findViewById(R.id.cb_option_f);
        cboptionG = (TextView) findViewById(R.id.cb_option_g);
        cboptionH = (TextView) findViewById(R.id.cb_option_h);
        cboptionI = (TextView) findViewById(R.id.cb_option_i);
        cboptionJ = (TextView) findViewById(R.id.cb_option_j);
//        文本
        tvOptionA = (TextView) findViewById(R.id.content_option_a);
        tvOptionB = (TextView) findViewById(R.id.content_option_b);
        tvOptionC = (TextView) findViewById(R.id.content_option_c);
        tvOptionD = (TextView) findViewById(R.id.content_option_d);
        tvOptionE = (TextView) findViewById(R.id.content_option_e);
        tvOptionF = (TextView) findViewById(R.id.content_option_f);
        tvOptionG = (TextView) findViewById(R.id.content_option_g);
        tvOptionH = (TextView) findViewById(R.id.content_option_h);
        tvOptionI = (TextView) findViewById(R.id.content_option_i);
        tvOptionJ = (TextView) findViewById(R.id.content_option_j);
    }

    /**
     * Per-row views filled by initViews. cboption views carry the selection icon as their
     * background, tvOption views hold the option text, and layoutOption views are the tappable row
     * containers.
     */
    private MultiPartTextView tvQuestionContent;
    private TextView cboptionA;
    private TextView cboptionB;
    private TextView cboptionC;
    private TextView cboptionD;
    private TextView cboptionE;
    private TextView cboptionF;
    private TextView cboptionG;
    private TextView cboptionH;
    private TextView cboptionI;
    private TextView cboptionJ;
    private TextView tvOptionA;
    private TextView tvOptionB;
    private TextView tvOptionC;
    private TextView tvOptionD;
    private TextView tvOptionE;
    private TextView tvOptionF;
    private TextView tvOptionG;
    private TextView tvOptionH;
    private TextView tvOptionI;
    private TextView tvOptionJ;
    private LinearLayout layoutOptionA;
    private LinearLayout layoutOptionB;
    private LinearLayout layoutOptionC;
    private LinearLayout layoutOptionD;
    private LinearLayout layoutOptionE;
    private LinearLayout layoutOptionF;
    private LinearLayout layoutOptionG;
    private LinearLayout layoutOptionH;
    private LinearLayout layoutOptionI;
    private LinearLayout layoutOptionJ;

    /**
     * Handles a tap on one of the ten rows and does nothing unless editing is enabled. The row id
     * picks an index, the matching item's isSelected flag is flipped, and that row is redrawn. In
     * single choice (type 1), every row is first drawn unselected, and after the toggle every
     * other item is set unselected, so at most one item stays selected.
     */
    @Override
    public void onClick(View v) {
        if (canUserEditable) {
            // Stays -1 only when the view is not one of the ten rows. In single choice, the loop
            // after the switch would then clear every item.
            int index = -1;
            if (questionType == 1) {
                // Clears only the visuals. The switch redraws the tapped row, and the other items'
                // flags are cleared after it.
                clearAllCheck();
            }
            // Dispatch is by the tapped view's id, matching the ids registered in setListener. The
            // index set in each case is the one the single-choice loop keeps.
            switch (v.getId()) {
                case R.id.layout_option_a:
                    index = 0;
                    // Flips rather than sets, so tapping a selected row deselects it, in single
                    // choice too. With A selected, tapping A again leaves no option selected.
                    userChoices.get(0).isSelected = !userChoices.get(0).isSelected;
                    if (userChoices.get(0).isSelected) {
                        cboptionA.setBackgroundResource(R.mipmap.item_selected_iocn);
                        tvOptionA.setTextColor(this.getResources().getColor(R.color.color_34495e));
                    } else {
                        cboptionA.setBackgroundResource(R.mipmap.item_noselected_iocn);
                        tvOptionA.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
                    }
                    break;
                // Each remaining case repeats row A's toggle and redraw for its own index and
                // views.
                case R.id.layout_option_b:
                    index = 1;
                    userChoices.get(1).isSelected = !userChoices.get(1).isSelected;
                    if (userChoices.get(1).isSelected) {
                        cboptionB.setBackgroundResource(R.mipmap.item_selected_iocn);
                        tvOptionB.setTextColor(this.getResources().getColor(R.color.color_34495e));
                    } else {
                        cboptionB.setBackgroundResource(R.mipmap.item_noselected_iocn);
                        tvOptionB.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
                    }
                    break;
                case R.id.layout_option_c:
                    index = 2;
                    userChoices.get(2).isSelected = !userChoices.get(2).isSelected;
                    if (userChoices.get(2).isSelected) {
                        cboptionC.setBackgroundResource(R.mipmap.item_selected_iocn);
                        tvOptionC.setTextColor(this.getResources().getColor(R.color.color_34495e));
                    } else {
                        cboptionC.setBackgroundResource(R.mipmap.item_noselected_iocn);
                        tvOptionC.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
                    }
                    break;
                case R.id.layout_option_d:
                    index = 3;
                    userChoices.get(3).isSelected = !userChoices.get(3).isSelected;
                    if (userChoices.get(3).isSelected) {
                        cboptionD.setBackgroundResource(R.mipmap.item_selected_iocn);
                        tvOptionD.setTextColor(this.getResources().getColor(R.color.color_34495e));
                    } else {
                        cboptionD.setBackgroundResource(R.mipmap.item_noselected_iocn);
                        tvOptionD.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
                    }
                    break;
                case R.id.layout_option_e:
                    index = 4;
                    userChoices.get(4).isSelected = !userChoices.get(4).isSelected;
                    if (userChoices.get(4).isSelected) {
                        cboptionE.setBackgroundResource(R.mipmap.item_selected_iocn);
                        tvOptionE.setTextColor(this.getResources().getColor(R.color.color_34495e));
                    } else {
                        cboptionE.setBackgroundResource(R.mipmap.item_noselected_iocn);
                        tvOptionE.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
                    }
                    break;
                case R.id.layout_option_f:
                    index = 5;
                    userChoices.get(5).isSelected = !userChoices.get(5).isSelected;
                    if (userChoices.get(5).isSelected) {
                        cboptionF.setBackgroundResource(R.mipmap.item_selected_iocn);
                        tvOptionF.setTextColor(this.getResources().getColor(R.color.color_34495e));
                    } else {
                        cboptionF.setBackgroundResource(R.mipmap.item_noselected_iocn);
                        tvOptionF.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
                    }
                    break;
                case R.id.layout_option_g:
                    index = 6;
                    userChoices.get(6).isSelected = !userChoices.get(6).isSelected;
                    if (userChoices.get(6).isSelected) {
                        cboptionG.setBackgroundResource(R.mipmap.item_selected_iocn);
                        tvOptionG.setTextColor(this.getResources().getColor(R.color.color_34495e));
                    } else {
                        cboptionG.setBackgroundResource(R.mipmap.item_noselected_iocn);
                        tvOptionG.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
                    }
                    break;
                case R.id.layout_option_h:
                    index = 7;
                    userChoices.get(7).isSelected = !userChoices.get(7).isSelected;
                    if (userChoices.get(7).isSelected) {
                        cboptionH.setBackgroundResource(R.mipmap.item_selected_iocn);
                        tvOptionH.setTextColor(this.getResources().getColor(R.color.color_34495e));
                    } else {
                        cboptionH.setBackgroundResource(R.mipmap.item_noselected_iocn);
                        tvOptionH.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
                    }
                    break;
                case R.id.layout_option_i:
                    index = 8;
                    userChoices.get(8).isSelected = !userChoices.get(8).isSelected;
                    if (userChoices.get(8).isSelected) {
                        cboptionI.setBackgroundResource(R.mipmap.item_selected_iocn);
                        tvOptionI.setTextColor(this.getResources().getColor(R.color.color_34495e));
                    } else {
                        cboptionI.setBackgroundResource(R.mipmap.item_noselected_iocn);
                        tvOptionI.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
                    }
                    break;
                case R.id.layout_option_j:
                    index = 9;
                    userChoices.get(9).isSelected = !userChoices.get(9).isSelected;
                    if (userChoices.get(9).isSelected) {
                        cboptionJ.setBackgroundResource(R.mipmap.item_selected_iocn);
                        tvOptionJ.setTextColor(this.getResources().getColor(R.color.color_34495e));
                    } else {
                        cboptionJ.setBackgroundResource(R.mipmap.item_noselected_iocn);
                        tvOptionJ.setTextColor(this.getResources().getColor(R.color.color_8f9ba6));
                    }
                    break;
            }
            // 单选题只保留当前点击的选项
            if (questionType == 1) {
                // Syncs the model with the visuals drawn by clearAllCheck. Example: A is selected
                // and the user taps C. clearAllCheck greys all rows, and C flips to selected and
                // is redrawn. This loop then sets every index except 2 to false, including A,
                // leaving only C selected in both view and list.
                for (int i = 0; i < userChoices.size(); i++) {
                    if (i != index) {
                        userChoices.get(i).setSelected(false);
                    }
                }
            }
        }
    }


}
