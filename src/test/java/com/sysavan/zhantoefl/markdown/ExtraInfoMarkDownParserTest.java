/*
 * Checks ExtraInfoMarkDownParser, which turns follow-read markup into SpeakFollowItem rows. Each
 * timed pair gives one row holding its raw text, with its start and end seconds converted to
 * milliseconds. Plain text gives a single row.
 */
package com.sysavan.zhantoefl.markdown;

import static org.junit.Assert.assertEquals;

import com.sysavan.zhantoefl.bean.SpeakFollowItem;

import org.junit.Test;

import java.util.List;

/** Follow-read text is cut into sentences by its {{time}}start/end{{end}}{{raw}}text{{end}} pairs. */
public class ExtraInfoMarkDownParserTest {

    @Test
    public void timedPairsBecomeSentencesWithMillisecondBounds() {
        List<SpeakFollowItem> rows = ExtraInfoMarkDownParser.getInstance().parse(
                "{{time}}0/3{{end}}{{raw}}I study in the library.{{end}}\n{{time}}3/6.5{{end}}{{raw}}It is quiet.{{end}}");
        assertEquals(2, rows.size());
        assertEquals("I study in the library.", rows.get(0).content);
        assertEquals("It is quiet.", rows.get(1).content);
        // The pair 3/6.5 becomes 3000 and 6500 ms, and the zero delta demands an exact float.
        assertEquals(3000f, rows.get(1).startTime, 0f);
        assertEquals(6500f, rows.get(1).endTime, 0f);
    }

    @Test
    public void textWithoutTimesIsOneSentence() {
        // With no markers at all, the whole text still becomes one row.
        List<SpeakFollowItem> rows = ExtraInfoMarkDownParser.getInstance().parse("Read after me.");
        assertEquals(1, rows.size());
        assertEquals("Read after me.", rows.get(0).content);
    }
}
