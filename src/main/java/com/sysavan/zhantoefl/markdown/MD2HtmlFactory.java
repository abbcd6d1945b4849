/*
 * Static helpers that turn the app's light markdown marks into HTML through ordered regex
 * replacements. The public converters differ only in two ways: whether line breaks become <br>
 * first, and which fragments wrap the result. The options are the form fragments, the origin head
 * closed by a literal "</BODY></HTML>", or no wrapper. The single-mark helpers at the end apply
 * one rule each, for callers that build their own sequence.
 */
package com.sysavan.zhantoefl.markdown;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.markdownj.TextEditor;

public class MD2HtmlFactory {

    public static String markQuestion(String srt) {
        // There is no line-break conversion here, so a mark split across lines stays literal
        // because "." stops at line breaks.
        TextEditor text = new TextEditor(srt);
        text = MD2HtmlFactory.processTag(text);
        String str = text.toString();
        StringBuilder mStringBuilder = new StringBuilder();
        mStringBuilder.append(HtmlFactory.form_doc_start).append(str).append(HtmlFactory.form_doc_end);
        return mStringBuilder.toString();
    }

    public static String mark2Form(String srt) {
        TextEditor text = new TextEditor(srt);
        text = MD2HtmlFactory.processTag(text);
        String str = text.toString();
        StringBuilder mStringBuilder = new StringBuilder();
        mStringBuilder.append(HtmlFactory.form_doc_start).append(str).append(HtmlFactory.form_doc_end);
        return mStringBuilder.toString();
    }

    public static String mark2Html(String srt) {
        srt = convertCRLF(srt);
        TextEditor text = new TextEditor(srt);
        text = MD2HtmlFactory.processTag(text);
        String str = text.toString();
        StringBuilder mStringBuilder = new StringBuilder();
        // The page is closed with a fixed tail rather than HtmlFactory.origin_doc_end.
        mStringBuilder.append(HtmlFactory.origin_doc_start).append(str).append("</BODY></HTML>");
        return mStringBuilder.toString();
    }

    public static String mark2SimpleHtml(String srt) {
        srt = convertCRLF(srt);
        TextEditor text = new TextEditor(srt);
        text = MD2HtmlFactory.processTag(text);
        String str = text.toString();
        StringBuilder mStringBuilder = new StringBuilder();
        mStringBuilder.append(HtmlFactory.origin_doc_start).append(str).append("</BODY></HTML>");
        return mStringBuilder.toString();
    }

    public static String mark2HtmlText(String srt) {
        srt = convertCRLF(srt);
        TextEditor text = new TextEditor(srt);
        text = MD2HtmlFactory.processTag(text);
        String str = text.toString();
        return str;
    }

    private static TextEditor processTag(TextEditor markup) {
        // Longer marks must go first: if "#(.*?)#" ran on "##T##", it would match "##" with empty
        // content and give "<h4></h4>T<h4></h4>". The same holds for "**" before "*" and "__"
        // before "_".
        markup.replaceAll("###(.*?)###", "<h6>$1</h6>");
        markup.replaceAll("##(.*?)##", "<h5>$1</h5>");
        markup.replaceAll("#(.*?)#", "<h4>$1</h4>");
        markup.replaceAll("\\*\\*(.*?)\\*\\*", "<strong>$1</strong>");
        // The "#D9ECFF" colour inserted here is not read as a heading mark only because the
        // heading rules have already run.
        markup.replaceAll("\\*(.*?)\\*", "<span style=\"background-color:#D9ECFF\">$1</span>");
        markup.replaceAll("__(.*?)__", "<em>$1</em>");
        // Any remaining pair of single underscores becomes underline; for example, "a_b_c" gives
        // "a<u>b</u>c".
        markup.replaceAll("_(.*?)_", "<u>$1</u>");
        markup.replaceAll("<underline/>", "<u>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp</u>");

        return markup;
    }

    private static String convertCRLF(String textContext) {
        // Each break, including each "\n" of a blank line, becomes one <br>, and "\r\n" counts as
        // one break.
        Pattern CRLF = Pattern.compile("(\r\n|\r|\n|\n\r)");
        Matcher m = CRLF.matcher(textContext);
        if (m.find()) {
            textContext = m.replaceAll("<br>");
        }
        return textContext;
    }

    public static TextEditor parseBlodTag(TextEditor text) {
        text.replaceAll("\\*\\*(.*?)\\*\\*", "<strong>$1</strong>");
        return text;
    }

    public static TextEditor parseItalicTag(TextEditor text) {
        text.replaceAll("__(.*?)__", "<em>$1</em>");
        return text;
    }

    public static TextEditor parseInsTag(TextEditor text) {
        // Unlike processTag, this emits <ins>; parseBgcolorTag likewise emits <a> instead of
        // <span>.
        text.replaceAll("_(.*?)_", "<ins>$1</ins>");
        return text;
    }

    public static TextEditor parseBgcolorTag(TextEditor text) {
        // Call parseBlodTag before this, or "**x**" is read as two empty highlights around x.
        text.replaceAll("\\*(.*?)\\*", "<a style=\"background-color: #D9ECFF\">$1</a>");
        return text;
    }

    public static TextEditor parseUnderlineTag(TextEditor text) {
        text.replaceAll("<underline/>", "<ins>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp</ins>");
        return text;
    }
}
