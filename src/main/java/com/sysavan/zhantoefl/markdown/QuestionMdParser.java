/*
 * Builds the HTML form for a question from tagged markdown text and a list of answer objects.
 * parse normalizes line breaks, strips or unwraps the structure tags, and converts inline
 * formatting through MD2HtmlFactory. It then turns each <blank/> into a text input followed by the
 * matching correct answer in a hidden font element. The result is wrapped in the form document
 * shell, with an optional full-width image above the form.
 */
package com.sysavan.zhantoefl.markdown;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sysavan.zhantoefl.bean.QuestionChoice;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.markdownj.TextEditor;

public class QuestionMdParser {
    /**
     * Working text shared between parse and processBlankTag.
     */
    private String textContext;
    /**
     * Answers in blank order, each deserialized as a QuestionChoice; this may be null.
     */
    private List<JsonElement> correctAnswers;

    private final String form_start = "<form id=\"question\" style=\"font-size: 15px; margin-top: 10px \">";
    private final String form_end = "</form>";
    private final String inputElement = "<input name=\"user_answer\" type=\"text\" style=" +
            "\" outline:none #00B5E9; text-align: center; height: 30px; margin-bottom: 6px; border:none #F5F5F5; border-bottom:#00B5E9 solid 1px; background:#F5F5F5 \"" +
            " size=\"8\" maxlength=\"30\">";
    /**
     * The answer is shown in parentheses and starts hidden with display:none, named correct_answer
     * next to the user_answer input.
     */
    private final String fontElementStart = "<font name=\"correct_answer\" color=\"#00B5E9\" style=\"display: none\">(";
    private final String fontElementEnd = ")</font>";

    public QuestionMdParser(){}

    public static QuestionMdParser getInstance(){
        return new QuestionMdParser();
    }

    public String parse(String text, String bgImageUrl, List<JsonElement> answers){
        this.correctAnswers = answers;
        EnterSymbolHandle enterHandle = EnterSymbolHandle.getHandle();
        this.textContext = enterHandle.process(text);
        TextEditor textEditor = parseStructure();
        textEditor = processSimpleTag(textEditor);
        textContext = textEditor.toString();
        processBlankTag();

        StringBuilder sb = new StringBuilder();
        // A null or empty bgImageUrl leaves the image out; otherwise the image precedes the form
        // inside the same document.
        if (TextUtils.isEmpty(bgImageUrl)) {
            sb.append(HtmlFactory.form_doc_start)
                    .append(form_start)
                    .append(textContext)
                    .append(form_end)
                    .append(HtmlFactory.form_doc_end);
        } else {
            sb.append(HtmlFactory.form_doc_start)
                    .append("<img src=\"" + bgImageUrl + "\" width=\"100%\" />")
                    .append(form_start)
                    .append(textContext)
                    .append(form_end)
                    .append(HtmlFactory.form_doc_end);
        }
        return sb.toString();
    }

    private TextEditor parseStructure() {
        TextEditor textEditor = new TextEditor(textContext);
        // Timings and translations are removed, raw text is kept without its tags, and paragraphs
        // become <p> blocks.
        textEditor.replaceAll("\\{\\{(time)\\}\\}(.*?)\\{\\{(end)\\}\\}", "");
        textEditor.replaceAll("\\{\\{(raw)\\}\\}(.*?)\\{\\{(end)\\}\\}", "$2");
        textEditor.replaceAll("\\{\\{(paragraph)\\}\\}(.*?)\\{\\{(end)\\}\\}", "<p>$2</p>");
        textEditor.replaceAll("\\{\\{(trans)\\}\\}(.*?)\\{\\{(end)\\}\\}", "");
        return textEditor;
    }

    private TextEditor processSimpleTag(TextEditor textEditor){
        MD2HtmlFactory.parseBlodTag(textEditor);
        MD2HtmlFactory.parseItalicTag(textEditor);
        MD2HtmlFactory.parseInsTag(textEditor);
        MD2HtmlFactory.parseBgcolorTag(textEditor);
        MD2HtmlFactory.parseUnderlineTag(textEditor);
        return textEditor;
    }

    private void processBlankTag(){
        Gson gson = new Gson();
        Pattern blankPattern = Pattern.compile("<blank/>");
        Matcher blankMatcher = blankPattern.matcher(textContext);
        int answerIndex = 0;
        while(blankMatcher.find()){
            String answerStr = "";
            // The k-th blank takes the first content entry of the k-th answer, so with three
            // blanks and two answers the third gets empty parentheses. An answer with an empty
            // content list throws.
            if(correctAnswers != null && correctAnswers.size() > 0 && answerIndex < correctAnswers.size()){
                JsonElement answer = correctAnswers.get(answerIndex++);
                QuestionChoice choice = gson.fromJson(answer, QuestionChoice.class);
                answerStr = choice.content.get(0);
            }
            StringBuilder blankBuilder = new StringBuilder();
            blankBuilder.append(inputElement);
            blankBuilder.append(fontElementStart).append(answerStr).append(fontElementEnd);
            // the answer text is inserted literally, '$' and '\' must not be read as group references
            textContext = blankMatcher.replaceFirst(Matcher.quoteReplacement(blankBuilder.toString()));
            // Rebuilt because textContext changed; the inserted HTML contains no <blank/>, so the
            // loop ends once every blank is filled.
            blankMatcher = blankPattern.matcher(textContext);
        }
    }
}
