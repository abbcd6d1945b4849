/*
 * A WebView that renders the app's tagged markdown texts. Each load method runs the text through a
 * parser or MD2HtmlFactory, then loadCssStyle prefixes a link to a per-content CSS asset and loads
 * the page from memory. Pages report answers back through the MarkdownJS bridge.
 * loadOriginCompMdStyle keeps timed items so that updatePlayingTime can highlight the element for
 * a playback position.
 */
package com.sysavan.zhantoefl.markdown;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.sysavan.zhantoefl.bean.OriginCompItem;

import java.util.List;

public class InterceptMarkdownView extends WebView {
    /**
     * The bridge that page scripts reach as markdownJS; it is replaced on each initializeOptions
     * call.
     */
    private MarkdownJS markdownJS;
    private List<OriginCompItem> originCompItems;
    /**
     * Kept so that a listener registered earlier is attached again when initializeOptions builds a
     * new bridge.
     */
    private MarkdownJS.AnswerCompleteListening completeListening;

    public InterceptMarkdownView(Context context) {
        super(context);
        initializeOptions();
    }

    public InterceptMarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeOptions();
    }

    /**
     * Both constructors call this while completeListening is still null, so the listener check
     * only matters when this public method is called again later.
     */
    @SuppressLint("JavascriptInterface")
    public void initializeOptions() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSaveFormData(true);
        settings.setBlockNetworkImage(false);

        markdownJS = new MarkdownJS();
        // Page scripts reach sendElementValues through this name, which needs the JavaScript
        // setting enabled above.
        addJavascriptInterface(markdownJS, "markdownJS");
        if (completeListening != null) {
            markdownJS.registListening(completeListening);
        }
    }

    public void loadIntroMdStyle(final String introdaction) {
        loadMarkdownToView(introdaction, "file:///android_asset/md_introduction_style.css");
    }

    public void loadQuestionMd(final String textContext, String title, final List<JsonElement> correctAnswer) {
        QuestionMdParser mdParser = QuestionMdParser.getInstance();
        String htmlText = mdParser.parse(textContext, title, correctAnswer);

        loadCssStyle(htmlText, "file:///android_asset/md_question_style.css");
    }

    public void loadQuestionMd(String introdaction, final String textContext, String title, final List<JsonElement> correctAnswer) {
        // The intro uses the plain markdown conversion and is shown in grey (#666666) above the
        // parsed question (#333333).
        String str1 = MD2HtmlFactory.mark2Html(introdaction);

        QuestionMdParser mdParser = QuestionMdParser.getInstance();
        String str2 = mdParser.parse(textContext, title, correctAnswer);
        String htmlText = "<div style=\"color: #666666; margin-bottom: 10px\">" + str1 + "</div><div style=\"color: #333333\">" + str2 +"</div>";

        loadCssStyle(htmlText, "file:///android_asset/md_question_style.css");
    }

    public void loadAnswerAnalysisMdStyle(final String answerAnalysis) {
        loadMarkdownToView(answerAnalysis, "file:///android_asset/md_answeranalysis_style.css");
    }

    public void loadWriteIdeaMdStyle(String topicAnswer) {
        topicAnswer = "<div style=\"line-height:1.5; \">" +topicAnswer + "</div>";
        loadMarkdownToView(topicAnswer, "file:///android_asset/md_writeidea_style.css");
    }

    public void loadMaterialMdStyle(String material) {
        loadMarkdownToView(material, "file:///android_asset/md_material_style.css");
    }

    public void loadMaterialMdStyle(String material, String picture) {
        // htmlEncode escapes quotes and angle brackets in the picture URL so it stays inside the
        // src attribute.
        String data = MD2HtmlFactory.mark2Html(material) + "<img src=\"" + TextUtils.htmlEncode(picture) +"\" width=\"100%\" />";
        loadCssStyle(data, "file:///android_asset/md_material_style.css");
    }

    public void loadRawOriginMdStyle(String rawOrigin) {
        loadMarkdownToView(rawOrigin, "file:///android_asset/md_raworigin_style.css");
    }

    public void loadAnswerAnalysis(String answerAnalysis) {
        // Tag parsing runs first, then mark2Html, called through loadAnswerAnalysisMdStyle,
        // applies the markdown marks and wraps the page.
        answerAnalysis = AnswerAnalysisMdParser.getInstance().parse(answerAnalysis);
        answerAnalysis = "<div style=\"line-height:1.5; \">" +answerAnalysis + "</div>";
        loadAnswerAnalysisMdStyle(answerAnalysis);
    }

    public void loadTransOriginMdStyle(String originTrans) {
        TransOriginMdParser parser = TransOriginMdParser.getInstance();
        originTrans = parser.parse(originTrans);
        // mark2HtmlText adds no document wrapper, so the trans head and tail fragments supply it.
        String entireHtml = MD2HtmlFactory.mark2HtmlText(originTrans);

        StringBuilder mStringBuilder = new StringBuilder();
        mStringBuilder.append(HtmlFactory.trans_doc_start).append(entireHtml).append(HtmlFactory.trans_doc_end);
        loadCssStyle(mStringBuilder.toString(),"file:///android_asset/md_origincomp_style.css");
    }

    public void loadOriginCompMdStyle(String origincomp) {
        OriginCompMdParser parser = OriginCompMdParser.getInstance();
        origincomp = parser.parse(origincomp);
        String entireHtml = MD2HtmlFactory.mark2HtmlText(origincomp);

        StringBuilder mStringBuilder = new StringBuilder();
        mStringBuilder.append(HtmlFactory.origin_doc_start).append(entireHtml).append(HtmlFactory.origin_doc_end);
        // The items are read after parse so they match the text just rendered; updatePlayingTime
        // depends on them.
        originCompItems = parser.getOriginItems();

        loadCssStyle(mStringBuilder.toString(),"file:///android_asset/md_origincomp_style.css");
    }

    private void loadMarkdownToForm(final String textContext, final String cssFileUrl) {
        String data = MD2HtmlFactory.mark2Form(textContext);
        loadCssStyle(data, cssFileUrl);
    }

    private void loadMarkdownToView(final String textContext, final String cssFileUrl) {
        String data = MD2HtmlFactory.mark2Html(textContext);
        loadCssStyle(data, cssFileUrl);
    }

    private void loadCssStyle(String data, final String cssFileUrl) {
        if (cssFileUrl != null) {
            // The href is an absolute asset URL, so it resolves whatever the base URL is; a null
            // cssFileUrl loads the page without a stylesheet.
            final String head = "<link rel='stylesheet' type='text/css' href='" + cssFileUrl + "' />";
            data = head + data;
        }
        loadDataWithBaseURL("fake://", data, "text/html", "UTF-8", null);
    }

    public List<OriginCompItem> getOriginItems() {
        return originCompItems;
    }

    public void updatePlayingTime(long time) {
        // Does nothing until loadOriginCompMdStyle has run, or when that run found no items.
        if (originCompItems == null || originCompItems.size() == 0) return;
        for (OriginCompItem mItem : originCompItems) {
            // Bounds are inclusive and the loop stops at the first hit: with items 0–1500 and
            // 1500–3000, time 1500 highlights only the first.
            if (mItem.startTime <= time && mItem.endTime >= time) {
                String elementId = mItem.elementId;
                // The loaded page must define changeColor; the element id is placed inside single
                // quotes in the script URL.
                loadUrl("javascript:changeColor(\'"+elementId+"\')");
                break;
            }
        }
    }

    public void registCompleteListening(MarkdownJS.AnswerCompleteListening listening) {
        this.completeListening = listening;
        // The listener is stored as well so that a later initializeOptions can register it on its
        // new bridge.
        markdownJS.registListening(completeListening);
    }

    /**
     * This returns true without calling super, so no touch reaches child views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Consuming every touch here keeps the WebView's own scrolling, zooming and tap handling from
     * running.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
