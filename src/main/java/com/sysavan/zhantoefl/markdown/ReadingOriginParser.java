/*
 * Removes every closing item tag, such as </item> or </item 2>, and leaves the rest unchanged.
 */
package com.sysavan.zhantoefl.markdown;

import org.markdownj.TextEditor;

public class ReadingOriginParser {
    public static String parse(String markdownContext) {
        TextEditor textEditor = new TextEditor(markdownContext);

        textEditor.replaceAll("</item(.*?)>", "");

        return textEditor.toString();
    }
}
