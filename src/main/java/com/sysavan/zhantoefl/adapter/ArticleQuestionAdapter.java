/*
 * Binds community questions into a list, each row showing the name, an optional introduction and a
 * link. The introduction is rendered as escaped text inside an HTML page in a MarkdownView. The
 * link hands the question's ids, name and type to the Callback supplied by the owner, so the
 * adapter itself does no navigation.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.community.QuestionBean;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.markdown.HtmlFactory;
import com.sysavan.zhantoefl.markdown.MarkdownView;
import com.sysavan.zhantoefl.widget.myrecycleview.MyBaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;

import java.util.List;

public class ArticleQuestionAdapter extends MyBaseRecycleListViewAdapter<QuestionBean> {

    /**
     * Must be non-null, since it is called without a check when a link is clicked.
     */
    private Callback mCallback;

    public ArticleQuestionAdapter(RecyclerView recyclerView,
            Context context, List<QuestionBean> list, Callback callback) {
        super(recyclerView, context, list);
        mCallback = callback;

    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_article_question_itemview;
    }

    @Override
    protected void onBindView(RecycleViewHolder viewHolder, int position) {

        TextView questionTitle = (TextView) viewHolder.getView(R.id.tv_article_title);
        MarkdownView questionContent = (MarkdownView) viewHolder.getView(R.id.tv_article_content);
        TextView goQuestion = (TextView) viewHolder.getView(R.id.tv_goquestion);

        final QuestionBean questionBean = mData.get(position);

        questionTitle.setText(questionBean.getName());
        // Any exception from the getContent(), getIntroduction(), getText() chain, such as a
        // missing part, hides the content view instead of breaking the bind.
        try {
            if (!TextUtils.isEmpty(questionBean.getContent().getIntroduction().getText())) {
                questionContent.setVisibility(View.VISIBLE);
                // The text is HTML-escaped before it is wrapped in markup, so characters such as <
                // and & show as typed rather than being read as tags.
                String content = TextUtils.htmlEncode(questionBean.getContent().getIntroduction().getText());
                String html = HtmlFactory.comment_doc_start + "<p style=\"word-break:break-all\">" + content + "</p>"
                        + HtmlFactory.comment_doc_end;

                questionContent.loadCssStyle(html, "file:///android_asset/md_introduction_style.css");

            } else {
                questionContent.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            questionContent.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, capturing that row's final bean, so a recycled view
        // always reports the question it currently shows.
        goQuestion.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // getQuestionType() is read only at click time, so a null type surfaces here
                // rather than during binding.
                mCallback.goQuestionOnclick(questionBean.getId(),
                        questionBean.getSubjectId(), questionBean.getName(),
                        questionBean.getQuestionType().getName());
            }
        });

    }

    public interface Callback {
        void goQuestionOnclick(String questionId, String subjectId, String questionName, String questionType);
    }
}
