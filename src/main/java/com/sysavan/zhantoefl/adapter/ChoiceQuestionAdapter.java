/*
 * Lists a question's description as a header row, followed by its choices lettered from A and
 * ticked from each isSelected flag. Positions are shifted by one for the header, so position p
 * shows mData.get(p - 1).
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.speak.ChoiceItem;
import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.List;

public class ChoiceQuestionAdapter extends BaseRecycleListViewAdapter<ChoiceItem> {

    private static final int HEADER_TYPE = 0;
    private String questionDesc;

    public ChoiceQuestionAdapter(RecyclerListView recyclerView,
            Context context, String headerContent, List<ChoiceItem> list) {
        super(recyclerView, context, list);

        questionDesc = headerContent;
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        // View type 0 is the header; every other type gets the choice layout.
        return viewType == HEADER_TYPE ? R.layout.adapter_question_header : R.layout.adapter_choice_question;
    }

    @Override
    protected void onBindView(RecycleViewHolder viewHolder, int position) {
        if (position == 0) {
            //问题说明
            TextView tvQuestionDesc = (TextView) viewHolder.getView(R.id.tv_question_desc);
            tvQuestionDesc.setText(questionDesc);
        } else if (position <= mData.size()) {

            CheckBox cbChoiced = (CheckBox) viewHolder.getView(R.id.cb_choice);
            TextView tvChoiceContent = (TextView) viewHolder.getView(R.id.tv_choice_content);

            ChoiceItem item = mData.get(position - 1);
            cbChoiced.setChecked(item.isSelected);
            // Position 1 gives 'A' and position 3 gives 'C', matching the offset used for the data
            // index.
            char startEle = (char)('A' + position - 1);
            tvChoiceContent.setText(startEle + ". " + item.content);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the choices, so the header shows even when there are none.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_TYPE;
        } else {
            return 1;
        }
    }
}
