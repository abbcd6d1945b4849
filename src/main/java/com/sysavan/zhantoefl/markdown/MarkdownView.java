/*
 * Renders several kinds of lesson text in a WebView: each load method turns markdown or tagged
 * text into HTML through one of the parsers or MD2HtmlFactory, then loadCssStyle prepends a
 * stylesheet link from the app assets and loads the result as a data page. A MarkdownJS object is
 * exposed to page scripts under the name markdownJS, and its answer-completion listener is passed
 * on through registCompleteListening. Loading an original text with timed segments keeps those
 * segments, so that updatePlayingTime can later highlight the one matching an audio position.
 */
package com.sysavan.zhantoefl.markdown;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.sysavan.zhantoefl.bean.OriginCompItem;

import java.util.List;

public class MarkdownView extends WebView {
    /**
     * Bridge object that page JavaScript reaches as markdownJS; it is created in
     * initializeOptions, so it is non-null once a constructor has returned.
     */
    private MarkdownJS markdownJS;
    /**
     * Kept so that a later initializeOptions call registers the same listener with the new bridge
     * it builds.
     */
    private MarkdownJS.AnswerCompleteListening completeListening;

    /**
     * Timed segments from the last loadOriginCompMdStyle call; null until then, and the other load
     * methods leave it unchanged.
     */
    private List<OriginCompItem> originCompItems;

    public MarkdownView(Context context) {
        super(context);
        initializeOptions();
    }

    public MarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeOptions();
    }

    /**
     * Enables JavaScript, pinch zoom without the on-screen zoom buttons, a wide viewport and image
     * loading, then attaches a fresh bridge. When this runs from a constructor the listener field
     * is still null, so the listener is registered later by registCompleteListening.
     */
    @SuppressLint("JavascriptInterface")
    public void initializeOptions(){
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSaveFormData(true);
        webSettings.setBlockNetworkImage(false);

        markdownJS = new MarkdownJS();
        addJavascriptInterface(markdownJS, "markdownJS");
        if (completeListening != null) {
            markdownJS.registListening(completeListening);
        }
    }

    @Override
    public void setWillNotDraw(boolean willNotDraw) {
        super.setWillNotDraw(willNotDraw);
    }

    //加载介绍导读的markdown格式文本
    public void loadIntroMdStyle(String markdownStr){
        loadMarkdownToView(markdownStr, "file:///android_asset/md_introduction_style.css");
    }

    //加载问题，选择题和填空题
    public void loadQuestionMd(String questStem, String bgImageUrl, List<JsonElement> answers){
        QuestionMdParser mdParser = QuestionMdParser.getInstance();
        String processedStem = mdParser.parse(questStem, bgImageUrl, answers);
        loadCssStyle(processedStem, "file:///android_asset/md_question_style.css");
    }

    //加载加入导读的问题文本
    public void loadQuestionMd(String introduction, String questStem, String bgImageUrl, List<JsonElement> answers){
        // The introduction is converted as plain markdown and shown in grey above the parsed
        // question stem, and both go into one question-styled page.
        String introHtml = MD2HtmlFactory.mark2Html(introduction);
        QuestionMdParser mdParser = QuestionMdParser.getInstance();
        questStem = mdParser.parse(questStem, bgImageUrl, answers);
        questStem = "<div style=\"color: #666666; margin-bottom: 10px\">"+introHtml+"</div>" +
                "<div style=\"color: #333333\">"+questStem+"</div>";
        loadCssStyle(questStem, "file:///android_asset/md_question_style.css");
    }

    //加载答案解析的markdown格式文本
    public void loadAnswerAnalysisMdStyle(String answerAnalysisMdStr){
        loadMarkdownToView(answerAnalysisMdStr, "file:///android_asset/md_answeranalysis_style.css");
    }

    //加载写作意见的markdown格式文本
    public void loadWriteIdeaMdStyle(String writeIdeaMdStr) {
        String mdStr = "<div style=\"line-height:1.5; \">" + writeIdeaMdStr + "</div>";
        loadMarkdownToView(mdStr, "file:///android_asset/md_writeidea_style.css");
    }

    //加载素材的markdown格式文本
    public void loadMaterialMdStyle(String materialMdStr){
        loadMarkdownToView(materialMdStr, "file:///android_asset/md_material_style.css");
    }

    public void loadMaterialMdStyle(String materialMdStr, String imgUrl) {
        // The image comes after the converted text at full width, so it appears below the
        // material.
        String data = MD2HtmlFactory.mark2Html(materialMdStr) + "<img src=\"" + imgUrl + "\" width=\"100%\" />";
        loadCssStyle(data, "file:///android_asset/md_material_style.css");
    }

    //加载原文的markdown格式数据
    public void loadRawOriginMdStyle(String originMdStr){
        loadMarkdownToView(originMdStr, "file:///android_asset/md_raworigin_style.css");
    }

    //解析答案
    public void loadAnswerAnalysis(String answerMdStr){
        AnswerAnalysisMdParser parser = AnswerAnalysisMdParser.getInstance();
        // The empty 50px block adds space at the end of the analysis, and the wrapped HTML then
        // goes through markdown conversion again in loadAnswerAnalysisMdStyle.
        String processedStr = "<div style=\"line-height:1.5; \">" + parser.parse(answerMdStr) + "<div style=\"height: 50px\"></div></div>";
        loadAnswerAnalysisMdStyle(processedStr);
    }

    public void loadTransOriginMdStyle(String transMdStr){
        TransOriginMdParser parser = TransOriginMdParser.getInstance();
        // Tags are replaced first, then mark2HtmlText converts the rest, and the result is wrapped
        // in the translation document shell.
        String html = MD2HtmlFactory.mark2HtmlText(parser.parse(transMdStr));
        StringBuilder sb = new StringBuilder();
        sb.append(HtmlFactory.trans_doc_start)
                .append(html)
                .append(HtmlFactory.trans_doc_end);
        String css = "file:///android_asset/md_origincomp_style.css";
        loadCssStyle(sb.toString(), css);
    }

    //解析文章原文
    public void loadOriginCompMdStyle(String compMdStr){
        OriginCompMdParser parser = OriginCompMdParser.getInstance();
        String html = MD2HtmlFactory.mark2HtmlText(parser.parse(compMdStr));
        StringBuilder sb = new StringBuilder();
        sb.append(HtmlFactory.origin_doc_start)
                .append(html)
                .append(HtmlFactory.origin_doc_end);
        // The segments must come from this same parser instance, because getInstance returns a new
        // parser on each call; updatePlayingTime depends on them.
        originCompItems = parser.getOriginItems();
        String css = "file:///android_asset/md_origincomp_style.css";

        loadCssStyle(sb.toString(), css);
    }

    private void loadMarkdownToForm(String markdownStr, String cssFileUrl){
        String htmlWebstr = MD2HtmlFactory.mark2Form(markdownStr);
        loadCssStyle(htmlWebstr, cssFileUrl);
    }

    private void loadMarkdownToView(String markdownStr, String cssFileUrl){
        String htmlWebstr = MD2HtmlFactory.mark2Html(markdownStr);
        loadCssStyle(htmlWebstr, cssFileUrl);
    }

    public void loadCssStyle(String html, String cssUrl){
        String formatedHtml = html;
        if (cssUrl != null) {
            formatedHtml = "<link rel='stylesheet' type='text/css' href='"+cssUrl+"' />" + html;
        }
        loadDataWithBaseURL("fake://", formatedHtml, "text/html", "UTF-8", null);
    }

    public List<OriginCompItem> getOriginItems() {
        return originCompItems;
    }

    /**
     * Highlights the first segment whose inclusive range contains the position. With items 0–1500
     * and 1500–3200 ms, a position of 1500 matches only position0. Nothing happens when no segment
     * matches or none were loaded.
     */
    public void updatePlayingTime(long millisecond) {
        if (originCompItems == null || originCompItems.size() == 0) {
            return;
        }

        for (OriginCompItem item : originCompItems) {
            if (item.startTime <= millisecond && item.endTime >= millisecond) {
                // Calls a changeColor function that the loaded page must define, passing the
                // element id from the segment's font tag.
                loadUrl("javascript:changeColor('"+item.elementId+"')");
                break;
            }
        }
    }

    /**
     * Relies on the bridge built in initializeOptions.
     */
    public void registCompleteListening(MarkdownJS.AnswerCompleteListening listening){
        this.completeListening = listening;
        markdownJS.registListening(listening);
    }
}
