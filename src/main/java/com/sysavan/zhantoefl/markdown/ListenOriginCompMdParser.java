/*
 * A stateless variant of the answer-analysis conversion for listening texts: line breaks become
 * <br>, {{time}} and {{trans}} blocks are removed, {{raw}} blocks are unwrapped and {{paragraph}}
 * blocks are wrapped in <p>.
 */
package com.sysavan.zhantoefl.markdown;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.markdownj.TextEditor;

public class ListenOriginCompMdParser {
    public static ListenOriginCompMdParser getInstance() {
        return new ListenOriginCompMdParser();
    }

    public String parse(String textContext) {
        /** Step1:格式化() **/
        textContext = convertCRLF(textContext);
        /** Step2:处理标签() **/
        TextEditor mark = parseText(textContext);
        return mark.toString();
    }

    private String convertCRLF(String textContext) {
        // "\r\n" becomes one <br>, while "\n\n" yields two, one for each "\n".
        Pattern CRLF = Pattern.compile("(\r\n|\r|\n|\n\r|\n\n)");
        Matcher m = CRLF.matcher(textContext);
        if (m.find()) {
            textContext = m.replaceAll("<br>");
        }
        return textContext;
    }

    private TextEditor parseText(String textContext) {
        TextEditor text = new TextEditor(textContext);

        text.replaceAll("\\{\\{(time)\\}\\}(.*?)\\{\\{(end)\\}\\}", "");
        text.replaceAll("\\{\\{(raw)\\}\\}(.*?)\\{\\{(end)\\}\\}", "$2");
        // Trans removal comes after raw unwrapping and before paragraph wrapping, so a paragraph
        // keeps its raw text but loses its translation.
        text.replaceAll("\\{\\{(trans)\\}\\}(.*?)\\{\\{(end)\\}\\}", "");

        text.replaceAll("\\{\\{(paragraph)\\}\\}(.*?)\\{\\{(end)\\}\\}", "<p>$2</p>");

        return text;
    }
}
