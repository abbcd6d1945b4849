/*
 * Converts tagged original text to HTML for the translation view, using the same tag-joining and
 * line-break steps as OriginCompMdParser. Raw text becomes a paragraph with 1.5 line height, and
 * each translation goes into a div named trans that starts hidden.
 */
package com.sysavan.zhantoefl.markdown;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.markdownj.TextEditor;

public class TransOriginMdParser {
    /**
     * Working text, rewritten by each parse step in turn.
     */
    private String textContext;

    public static TransOriginMdParser getInstance(){
        return new TransOriginMdParser();
    }

    public String parse(String text) {
        this.textContext = text;
        delRedundant();
        convertCRLF();
        TextEditor textEditor = parseText();
        textContext = textEditor.toString();
        return textContext;
    }

    private void delRedundant(){
        TextEditor textEditor = new TextEditor(textContext);
        textEditor.replaceAll("\\}\\}(\n)\\{\\{", "\\}\\}\\{\\{");
        textContext = textEditor.toString();
    }

    private void convertCRLF(){
        Pattern p = Pattern.compile("(\r\n|\r|\n|\n\r|\n\n)");
        Matcher m = p.matcher(textContext);
        if(m.find()){
            textContext = m.replaceAll("<br>");
        }
    }

    private TextEditor parseText(){
        TextEditor textEditor = new TextEditor(textContext);
        textEditor.replaceAll("\\{\\{(raw)\\}\\}(.*?)\\{\\{(end)\\}\\}", "<p style=\"line-height:1.5; \">$2</p>");
        textEditor.replaceAll("\\{\\{(trans)\\}\\}(.*?)\\{\\{(end)\\}\\}", "<div name=\"trans\" style=\"display: none; line-height:1.5; \">$2</div>");
        return textEditor;
    }

}
