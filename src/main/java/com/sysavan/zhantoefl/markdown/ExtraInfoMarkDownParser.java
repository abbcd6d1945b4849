/*
 * Splits tagged follow-along text into SpeakFollowItem rows by pairing each
 * {{time}}start/end{{end}} block with the first {{raw}}text{{end}} block still in the text,
 * scaling both times by 1000. Each matched block is cut out of the textContext field as it is
 * read, so every loop pass finds the next pair at the front.
 */
package com.sysavan.zhantoefl.markdown;

import com.sysavan.zhantoefl.bean.SpeakFollowItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.markdownj.TextEditor;

public class ExtraInfoMarkDownParser {
    private String textContext;
    private List<SpeakFollowItem> extraRows;

    public static ExtraInfoMarkDownParser getInstance() {
        return new ExtraInfoMarkDownParser();
    }

    public List<SpeakFollowItem> parse(String textContext) {
        this.textContext = textContext;
        delRedundant();
        parseText();
        return extraRows;
    }

    private void delRedundant() {
        TextEditor text = new TextEditor(this.textContext);
        text.replaceAll("\\}\\}(\n)\\{\\{", "\\}\\}\\{\\{");
        this.textContext = text.toString();
    }

    /**
     * 将{{time}}与{{raw}}标签成对解析为条目；没有{{time}}时整段文本作为一个条目
     * **/
    private void parseText() {
        extraRows = new ArrayList<>();

        // Text without timing becomes one row that spans 0 to Integer.MAX_VALUE.
        if(!textContext.contains("{{time}}")){
            SpeakFollowItem item = new SpeakFollowItem(0, Integer.MAX_VALUE, this.textContext);
            extraRows.add(item);
            return ;
        }
        Pattern timePattern = Pattern.compile("\\{\\{(time)\\}\\}(.*?)\\{\\{(end)\\}\\}");
        Pattern rawPattern = Pattern.compile("\\{\\{(raw)\\}\\}(.*?)\\{\\{(end)\\}\\}");

        // The matcher is rebuilt on the shortened text after each pass, and the loop ends when no
        // {{time}} block is left. There is no line-break conversion here, so "." cannot cross a
        // newline and a block split over lines is never matched.
        for(Matcher timeMatcher = timePattern.matcher(this.textContext); timeMatcher.find(); timeMatcher = timePattern.matcher(this.textContext)) {
            //开始/结束时间
            String time = timeMatcher.group();
            TextEditor timeText = new TextEditor(time);
            timeText.replaceAll("\\{\\{(time)\\}\\}(.*?)\\{\\{(end)\\}\\}", "$2");
            // For example, "1.5/3.2" gives ["1.5","3.2"], which later become 1500 and 3200;
            // content without "/" leaves times[1] out of range.
            String[] times = timeText.toString().split("/");
            //清除数据
            textContext = timeMatcher.replaceFirst("");

            Matcher rawMatcher = rawPattern.matcher(this.textContext);
            // The result of find() is not checked, so if no {{raw}} block remains, group() throws
            // IllegalStateException.
            rawMatcher.find();
            String raw = rawMatcher.group();
            TextEditor rawText = new TextEditor(raw);
            rawText.replaceAll("\\{\\{(raw)\\}\\}(.*?)\\{\\{(end)\\}\\}", "$2");
            textContext = rawMatcher.replaceFirst("");

            SpeakFollowItem item = new SpeakFollowItem(Float.valueOf(times[0])*1000, Float.valueOf(times[1])*1000, rawText.toString());
            extraRows.add(item);
        }
    }
}
