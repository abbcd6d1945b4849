/*
 * Prepares tagged text for display by removing a newline that sits between two tags, then turning
 * the remaining line breaks into <br>. Both steps work on the textContext field, so their order
 * matters.
 */
package com.sysavan.zhantoefl.markdown;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.markdownj.TextEditor;

public class EnterSymbolHandle {
    private String textContext;

    public static EnterSymbolHandle getHandle() {
        return new EnterSymbolHandle();
    }

    public String process(String textContext) {
        this.textContext = textContext;
        delRedundant();
        convertCRLF();
        return this.textContext;
    }

    private void delRedundant() {
        TextEditor text = new TextEditor(this.textContext);
        // Only a bare "\n" between "}}" and "{{" is removed; a "\r\n" there survives and later
        // becomes <br>.
        text.replaceAll("\\}\\}(\n)\\{\\{", "\\}\\}\\{\\{");
        this.textContext = text.toString();
    }

    private void convertCRLF() {
        Pattern CRLF = Pattern.compile("(\r\n|\r|\n|\n\r|\n\n)");
        Matcher m = CRLF.matcher(this.textContext);
        if (m.find()) {
            this.textContext = m.replaceAll("<br>");
        }
    }
}
