/*
 * Turns an original-text string with {{time}}, {{raw}}, {{trans}} and {{paragraph}} tags into HTML
 * and a list of timed segments. parse runs three steps over the shared textContext field in a
 * fixed order: it joins adjacent tags, turns line breaks into <br>, then replaces the tags. Each
 * time tag is paired with the next raw tag, whose text is wrapped in a font element with a
 * generated id, and a segment with millisecond bounds is recorded. getOriginItems returns the list
 * from the last parse.
 */
package com.sysavan.zhantoefl.markdown;

import com.sysavan.zhantoefl.bean.OriginCompItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.markdownj.TextEditor;

public class OriginCompMdParser {
    /**
     * Working text, rewritten by each step of parse in turn.
     */
    private String textContext;
    private List<OriginCompItem> originCompItems;
    /**
     * Opening tag for a highlighted segment; the generated ids contain no spaces, so the unquoted
     * attribute value is enough.
     */
    private final String fontTagTemplete = "<font id=%1$s>";

    public OriginCompMdParser(){}

    public static OriginCompMdParser getInstance(){
        return new OriginCompMdParser();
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
        // A single newline between a closing }} and the next {{ is dropped, so tags placed back to
        // back do not produce a stray <br>.
        textEditor.replaceAll("\\}\\}(\n)\\{\\{", "\\}\\}\\{\\{");
        textContext = textEditor.toString();
    }

    private void convertCRLF(){
        // Alternatives are tried left to right, so \r\n counts as one break while a blank line
        // \n\n yields two <br>. Because of this step, tag contents are on one line by the time the
        // later patterns run, and their . can match across what were line breaks.
        Pattern p = Pattern.compile("(\r\n|\r|\n|\n\r|\n\n)");
        Matcher m = p.matcher(textContext);
        if(m.find()){
            textContext = m.replaceAll("<br>");
        }
    }

    private TextEditor parseText(){
        // Reset on each parse, so ids start again at position0.
        originCompItems = new ArrayList<>();

        Pattern timePattern = Pattern.compile("\\{\\{(time)\\}\\}(.*?)\\{\\{(end)\\}\\}");
        Pattern rawPattern = Pattern.compile("\\{\\{(raw)\\}\\}(.*?)\\{\\{(end)\\}\\}");
        Matcher timeMatcher = timePattern.matcher(textContext);
        // Each pass removes one time tag and rewrites one raw tag, so the matcher is rebuilt on
        // the new text at the end of the loop.
        while(timeMatcher.find()) {
            String elementId = "position" + originCompItems.size();
            String timeRegion = timeMatcher.group();
            TextEditor timeEditor = new TextEditor(timeRegion);
            timeEditor.replaceAll("\\{\\{(time)\\}\\}(.*?)\\{\\{(end)\\}\\}", "$2");
            String time = timeEditor.toString();
            // The time text must be start/end in seconds: 1.5/3.2 gives a segment from 1500 to
            // 3200 ms. A missing slash or a non-number throws.
            String[] posiArr = time.split("/");
            OriginCompItem item = new OriginCompItem(Float.valueOf(posiArr[0])*1000, Float.valueOf(posiArr[1])*1000, elementId);
            // replaceFirst resets the matcher and removes the first time tag, which is the one
            // just read.
            textContext = timeMatcher.replaceFirst("");

            Matcher rawMatcher = rawPattern.matcher(textContext);
            // The first raw tag left is taken as this time tag's text; if none is left, group()
            // throws IllegalStateException.
            rawMatcher.find();
            String raw = rawMatcher.group();
            TextEditor rawEditor = new TextEditor(raw);
            rawEditor.replaceAll("\\{\\{(raw)\\}\\}(.*?)\\{\\{(end)\\}\\}", "$2");
            item.content = rawEditor.toString();
            String ragResult = String.format(fontTagTemplete, elementId);
            // The raw text stays in place but now sits inside <font id=positionN>...</font>, the
            // id that MarkdownView.updatePlayingTime passes to changeColor.
            textContext = rawMatcher.replaceFirst(ragResult + "$2</font>");

            originCompItems.add(item);
            timeMatcher = timePattern.matcher(textContext);
        }
        TextEditor textEditor = new TextEditor(textContext);
        // Translations are dropped from the original view, and paragraphs become <p> blocks.
        textEditor.replaceAll("\\{\\{(trans)\\}\\}(.*?)\\{\\{(end)\\}\\}", "");
        textEditor.replaceAll("\\{\\{(paragraph)\\}\\}(.*?)\\{\\{(end)\\}\\}", "<p>$2</p>");
        return textEditor;
    }

    private TextEditor parseText2(){
        originCompItems = new ArrayList<>();

        Pattern timePattern = Pattern.compile("\\{\\{(time)\\}\\}(.*?)\\{\\{(end)\\}\\}");
        Pattern rawPattern = Pattern.compile("\\{\\{(raw)\\}\\}(.*?)\\{\\{(end)\\}\\}");
        Matcher timeMatcher = timePattern.matcher(textContext);
        while(timeMatcher.find()) {
            String elementId = "position" + originCompItems.size();
            String timeRegion = timeMatcher.group();
            TextEditor timeEditor = new TextEditor(timeRegion);
            timeEditor.replaceAll("\\{\\{(time)\\}\\}(.*?)\\{\\{(end)\\}\\}", "$2");
            String time = timeEditor.toString();
            String[] posiArr = time.split("/");
            OriginCompItem item = new OriginCompItem(Float.valueOf(posiArr[0])*1000, Float.valueOf(posiArr[1])*1000, elementId);
            textContext = timeMatcher.replaceFirst("");

            Matcher rawMatcher = rawPattern.matcher(textContext);
            rawMatcher.find();
            String raw = rawMatcher.group();
            TextEditor rawEditor = new TextEditor(raw);
            rawEditor.replaceAll("\\{\\{(raw)\\}\\}(.*?)\\{\\{(end)\\}\\}", "$2");
            item.content = rawEditor.toString();
            String ragResult = String.format(fontTagTemplete, elementId);
            textContext = rawMatcher.replaceFirst(ragResult + "$2</font>");

            originCompItems.add(item);
            timeMatcher = timePattern.matcher(textContext);
        }
        TextEditor textEditor = new TextEditor(textContext);
        textEditor.replaceAll("\\{\\{(trans)\\}\\}(.*?)\\{\\{(end)\\}\\}", "");
        textEditor.replaceAll("\\{\\{(paragraph)\\}\\}(.*?)\\{\\{(end)\\}\\}", "<p>$2</p>");
        return textEditor;
    }

    /**
     * Null before the first parse.
     */
    public List<OriginCompItem> getOriginItems() {
        return originCompItems;
    }
}
