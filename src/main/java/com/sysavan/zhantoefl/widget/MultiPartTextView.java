/*
 * Shows Markdown text by converting it to HTML with MD2HtmlFactory, parsing that with
 * Html.fromHtml, and setting the styled result as the view's text.
 */
package com.sysavan.zhantoefl.widget;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sysavan.zhantoefl.markdown.MD2HtmlFactory;

public class MultiPartTextView extends TextView {

    public MultiPartTextView(Context context) {
        super(context);
    }

    public MultiPartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiPartTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call replaces the whole text, and Html.fromHtml drops tags it does not support while
     * keeping their inner text.
     */
    public void showMultiPartContent(String content) {
        // 渲染md代码
        String string = MD2HtmlFactory.mark2Html(content);
        // 转换为富文本
        SpannableString spanString = new SpannableString(Html.fromHtml(string));
        // 展示
        setText(spanString);
    }

    private class StyleSpan extends ClickableSpan{

        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }
}
