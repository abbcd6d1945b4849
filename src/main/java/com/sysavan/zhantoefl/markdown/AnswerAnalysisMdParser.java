/*
 * Turns tagged answer-analysis text into HTML: line breaks become <br>, {{time}} blocks are
 * dropped, {{raw}} blocks are unwrapped and {{paragraph}} blocks are wrapped in <p>.
 */
package com.sysavan.zhantoefl.markdown;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.markdownj.TextEditor;

public class AnswerAnalysisMdParser {
    private String textContext;

    public static AnswerAnalysisMdParser getInstance() {
        return new AnswerAnalysisMdParser();
    }

    public String parse(String textContext) {
        this.textContext = textContext;
        // This must come before tag parsing because the patterns' "." stops at line breaks, so a
        // block can only span source lines once those breaks are <br>.
        convertCRLF();

        TextEditor mark = parseText();
        return (this.textContext = mark.toString());
    }

    private void convertCRLF() {
        Pattern CRLF = Pattern.compile("(\r\n|\r|\n|\n\r|\n\n)");
        Matcher m = CRLF.matcher(this.textContext);
        if (m.find()) {
            this.textContext = m.replaceAll("<br>");
        }
    }

    private TextEditor parseText() {
        TextEditor text = new TextEditor(this.textContext);

        text.replaceAll("\\{\\{(time)\\}\\}(.*?)\\{\\{(end)\\}\\}", "");
        // Raw blocks are unwrapped first so a nested "{{paragraph}}{{raw}}x{{end}}{{end}}" stays
        // whole; otherwise the lazy paragraph match would stop at the inner {{end}}.
        text.replaceAll("\\{\\{(raw)\\}\\}(.*?)\\{\\{(end)\\}\\}", "$2");

        text.replaceAll("\\{\\{(paragraph)\\}\\}(.*?)\\{\\{(end)\\}\\}", "<p>$2</p>");

        return text;
    }

}
