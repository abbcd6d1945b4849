/*
 * Wraps a passage view that renders Markdown text inside an inner scroll view linked to an outer
 * ScrollView, with an icon for visiting the source article. Construction inflates the layout,
 * binds the views and attaches the click handler. setPassageContent then loads the text and sizes
 * the scroll area, and an optional listener receives icon clicks.
 */
package com.sysavan.zhantoefl.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.markdown.MarkdownView;
import com.sysavan.zhantoefl.utils.ScreenUtil;
import com.sysavan.zhantoefl.widget.InnerScrollView;

public class PassageContentLayout extends FrameLayout {
    private ImageView ivVisitOriginArticle;
    private InnerScrollView svContent;
    private MarkdownView tvPassageContent;

    public PassageContentLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public PassageContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    /**
     * Inflation must come first: initViews finds the children in the inflated tree, and
     * setListener needs ivVisitOriginArticle already bound.
     */
    private void initLayout(Context context) {
        inflate(context, R.layout.ui_passage_content_layout, this);
        initViews();
        setListener();
    }

    /**
     * 不显示访问原文 图标
     */
    public void goneVisitOriginArticleIv() {
        ivVisitOriginArticle.setVisibility(View.GONE);
        // The label beside the icon is hidden as well, so no part of the entry stays visible.
        findViewById(R.id.tv_visit_origin_article).setVisibility(View.GONE);
    }

    private void initViews() {
        ivVisitOriginArticle = findViewById(R.id.iv_visit_origin_article);
        svContent = findViewById(R.id.sv_content);
        tvPassageContent = findViewById(R.id.tv_passage_content);
    }

    private void setListener() {
        ivVisitOriginArticle.setOnClickListener(new com.sysavan.zhantoefl.listener.OnClickListener() {
            @Override
            protected void clickOperate() {
                // The field is read at click time, so a listener given after construction still
                // gets clicks; with none set, a click does nothing.
                if (onPassageListener != null) {
                    onPassageListener.visitOriginArticle();
                }
            }
        });
    }

    /**
     * 设置内容
     *
     * @param parentView   父类scrollView
     * @param questionName 题名
     * @param content      题内容
     */
    public void setPassageContent(ScrollView parentView, String questionName, String content) {
        svContent.parentScrollView = parentView;
        tvPassageContent.loadMaterialMdStyle(content);
        // This cast holds only while svContent is a child of a RelativeLayout in the inflated
        // layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) svContent.getLayoutParams();
        // content must be non-null because its length is read. Above 160 characters the area is
        // capped at 160dp and scrolls inside: 200 characters gives ScreenUtil.dp2px(160), while
        // 100 characters gives WRAP_CONTENT.
        if (content.length() > 160) {
            params.height = ScreenUtil.dp2px(160);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        svContent.setLayoutParams(params);
    }

    private OnPassageListener onPassageListener;

    /**
     * 设置内容
     *
     * @param parentView   父类scrollView
     * @param questionName 题名
     * @param content      题内容
     * @param listener     访问原文监听
     */
    public void setPassageContent(ScrollView parentView, String questionName, String content, OnPassageListener listener) {
        // The listener is stored after the content is set; the three-argument overload leaves any
        // earlier listener in place.
        setPassageContent(parentView, questionName, content);
        onPassageListener = listener;
    }

    /**
     * 访问原文监听
     */
    public interface OnPassageListener {
        /**
         * 访问原文
         */
        void visitOriginArticle();
    }
}
