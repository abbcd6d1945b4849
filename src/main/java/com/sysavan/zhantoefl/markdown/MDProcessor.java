/*
 * Converts markdown by scanning with indexes instead of regexes. Line breaks become <br>, paired
 * "**", "__" and "_" marks become bold, italic and underline, blank placeholders become an
 * underlined gap, and the result is wrapped in <p>. All state lives in the markdown field, which
 * each mark call overwrites.
 */
package com.sysavan.zhantoefl.markdown;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MDProcessor {

    private final String AddBold = "**";
    private final String AddItalic = "__";
    /**
     * This is handled after AddItalic, so "__" pairs are gone before single underscores are
     * paired.
     */
    private final String AddUnderline = "_";
    private final String SrcBlank = "<blank/>";
    private final String SrcUnderLine = "<underline/>";
    private final String TxtBoldTemplete = "<b>%1$s</b>";
    private final String TxtItalicTemplete = "<em>%1$s</em>";
    private String TxtUnderlineTemplete = "<ins>%1$s</ins>";
    private String BlankTemplete = "<ins>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp</ins>";
    private String DocumentStart = "<p>";
    private String DocumentEnd = "</p>";
    private String markdown;

    public static MDProcessor getInstance() {
        return new MDProcessor();
    }

    public String mark(String mark) {
        markdown = mark;
        convertCRLF();
        //处理粗体标签
        processTag(0, AddBold, TxtBoldTemplete);
        //处理斜体标签
        processTag(0, AddItalic, TxtItalicTemplete);
        //处理下划线标签
        processTag(0, AddUnderline, TxtUnderlineTemplete);
        //替换填空位置
        replaceTag(SrcBlank, BlankTemplete);
        //替换下划线填空位置
        replaceTag(SrcUnderLine, BlankTemplete);
        //处理Markdown文档开始与结束
        document();

        return markdown;
    }

    /**
     * Replaces the first mark pair at or after startIndex, then recurses from the old closing
     * index. For "a **b** c **d**", "**b**" becomes "<b>b</b>", and the search from 5 then finds
     * "**d**". The search stops at an unclosed mark or when no mark lies beyond startIndex plus
     * the mark length.
     */
    private void processTag(int startIndex, String addTag, String txtTemplete) {
        if (addTag.length() + startIndex < markdown.lastIndexOf(addTag)) {
            int boldStartIndex = markdown.indexOf(addTag, startIndex);
            int boldEndIndex = markdown.indexOf(addTag, addTag.length() + boldStartIndex);
            if (boldEndIndex < 0) {
                return;
            }
            String srcStr = markdown.substring(boldStartIndex, addTag.length() + boldEndIndex);
            String desStr = String.format(txtTemplete, srcStr.replace(addTag, ""));
            // String.replace rewrites every identical span, not only the one just found.
            markdown = markdown.replace(srcStr, desStr);
            processTag(boldEndIndex, addTag, txtTemplete);
        }
    }

    private void replaceTag(String srcTag, String desTag) {
        markdown =  markdown.replace(srcTag, desTag);
    }

    private void convertCRLF() {
        Pattern CRLF = Pattern.compile("(\r\n|\r|\n|\n\r)");
        Matcher m = CRLF.matcher(markdown);
        if (m.find()) {
            markdown = m.replaceAll("<br>");
        }
    }

    private void document() {
        markdown = DocumentStart + markdown + DocumentEnd;
        System.out.println(markdown);
    }
}
