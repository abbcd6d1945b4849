/*
 * Covers several page parsers and the MarkdownView bridge: the analysis and listening-transcript
 * parsers, the origin comparison parser with its timed rows, the translation toggle parser and the
 * question form parser. Each case feeds a short markup string and compares the exact HTML or a
 * fragment of it. Any change to the spacing or attributes in a parser therefore breaks these
 * assertions.
 */
package com.sysavan.zhantoefl.markdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonElement;
import com.sysavan.zhantoefl.bean.OriginCompItem;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarkdownParsersTest {

    @Test
    public void analysisAndListeningTranscriptDropTimesKeepRawAndWrapParagraphs() {
        // The time marker here is a clock value, 0:01, not a start/end pair, and both parsers
        // below drop it.
        String md = "{{time}}0:01{{end}}{{raw}}Tides{{end}}\n{{paragraph}}Moon{{end}}";
        assertEquals("Tides<br><p>Moon</p>", AnswerAnalysisMdParser.getInstance().parse(md));
        assertEquals("Tides<br><p>Moon</p>",
                ListenOriginCompMdParser.getInstance().parse(md + "{{trans}}潮汐{{end}}"));
        // Only the closing item tags are removed and the spaces around them stay, so "Bees " and
        // "and ants" join.
        assertEquals("Bees and ants", ReadingOriginParser.parse("Bees </item1>and ants</item2>"));
    }

    @Test
    public void originComparisonTimesRawLinesForHighlighting() {
        OriginCompMdParser parser = OriginCompMdParser.getInstance();
        String html = parser.parse("{{time}}1.5/3{{end}}{{raw}}Hello{{end}}{{trans}}你好{{end}}\n{{time}}3/4{{end}}{{raw}}Bye{{end}}");
        // Each timed raw line is wrapped in a font tag numbered by its position, and the trans
        // text is left out.
        assertEquals("<font id=position0>Hello</font><font id=position1>Bye</font>", html);
        List<OriginCompItem> items = parser.getOriginItems();
        // The start of 1.5 seconds is stored as 1500 ms, and the second row's end of 4 seconds as
        // 4000.
        assertEquals(1500f, items.get(0).startTime, 0f);
        assertEquals(4000f, items.get(1).endTime, 0f);
        assertEquals("Bye", items.get(1).content);
        // Here the raw line becomes a paragraph and the trans text becomes a hidden div named
        // trans, both at line-height 1.5.
        assertEquals("<p style=\"line-height:1.5; \">Hi</p><div name=\"trans\" style=\"display: none; line-height:1.5; \">嗨</div>",
                TransOriginMdParser.getInstance().parse("{{raw}}Hi{{end}}\n{{trans}}嗨{{end}}"));
    }

    @Test
    public void questionBlanksBecomeInputsCarryingTheirHiddenAnswersInTheFormDocument() {
        List<JsonElement> answers = Arrays.asList(JsonParser.parseString("{\"content\":[\"moon\"]}"));
        String html = QuestionMdParser.getInstance().parse("{{raw}}Tides follow the <blank/>.{{end}}", "", answers);
        assertTrue(html.startsWith(HtmlFactory.form_doc_start) && html.endsWith(HtmlFactory.form_doc_end));
        // The blank becomes an input named user_answer at the exact place of the tag in the
        // sentence.
        assertTrue(html, html.contains("Tides follow the <input name=\"user_answer\""));
        // The answer from the JSON content array follows the input in parentheses, hidden, before
        // the remaining full stop.
        assertTrue(html, html.contains("style=\"display: none\">(moon)</font>."));
    }

    @Test
    public void markdownViewHandsPageAnswersToItsListener() {
        MarkdownView view = new MarkdownView(RuntimeEnvironment.getApplication(), null);
        final String[] got = new String[1];
        view.registCompleteListening(answers -> got[0] = answers);
        ((MarkdownJS) shadowOf(view).getJavascriptInterface("markdownJS")).sendElementValues("[\"moon\"]");
        // The JSON string reaches the listener unchanged.
        assertEquals("[\"moon\"]", got[0]);
    }
}
