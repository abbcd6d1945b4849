/*
 * Drives the ability test screen from start to finish against the stub server. A signed-in user
 * answers the reading, writing and listening questions by tapping option views, then records six
 * speaking answers through a fake microphone. The fake microphone fills each AudioRecord read with
 * a 440 Hz tone and counts the bytes in the shared heard counter, which the speaking loop resets
 * and watches. The test then checks the extras on the report intent and the stored preference
 * flag. It also checks that the result rows the server holds for the token match the report ids
 * and scores.
 */
package com.sysavan.zhantoefl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.constant.AbilityLng;
import com.sysavan.zhantoefl.utils.PreferenceUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AbilityTestActivityTest {

    /**
     * Option view ids in letter order, so index 0 is A and index 3 is D. answer() turns a letter
     * into an index by subtracting 'A'.
     */
    private static final int[] OPTION = {R.id.layout_option_a, R.id.layout_option_b, R.id.layout_option_c,
            R.id.layout_option_d};

    /** Bytes of microphone sound taken by the recording under way: a steady tone, 4 s of 44.1 kHz mono 16 bit. */
    private final AtomicInteger heard = new AtomicInteger();

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    @After
    public void microphone() {
        // Runs after each test and drops the audio source, so the tone feed set here does not
        // reach recordings in another test.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void fullTestPostsScoresComputedFromAnswersAndRecordingsAndOpensTheReport() throws Exception {
        StubServer.signIn("13900000011");
        // Every AudioRecord read in this test comes through this source. The byte count is an
        // AtomicInteger so that the test's waiting checks can read it while reads are going on.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int at = heard.get();
                // 4 * 88200 = 352800 bytes, which is 44100 samples a second times 2 bytes times 4
                // seconds. Past that point each read pauses 5 ms and yields 0 bytes, so the
                // recording keeps running with nothing new until the stop tap.
                if (at >= 4 * 88200) {
                    // 说完了：麦克风里只剩静默，直到用户点停止
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return 0;
                }
                heard.addAndGet(size);
                // Writes one 16-bit sample per byte pair, low byte first. The i + 1 < size test
                // stops before a lone trailing byte.
                for (int i = 0; i + 1 < size; i += 2) {
                    // The sample index is the absolute byte position divided by 2, so the sine
                    // stays continuous across reads. For example, at = 88200 and i = 0 give sample
                    // 44100, which is one second in. An amplitude of 12000 stays inside the short
                    // range.
                    short s = (short) (12000 * Math.sin(2 * Math.PI * 440 * ((at + i) / 2) / 44100.0));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
        AbilityTestActivity activity = Robolectric.buildActivity(AbilityTestActivity.class).setup().get();
        StubServer.idleUntil(() -> "托福能力测评(阅读)".equals(title(activity)));
        Screens.screenshot(activity, new File("target/ability-question.png"));

        answer(activity, "托福能力测评(阅读)", "A", "C", "B", "AC", "B");      // all right: 85 -> C2
        answer(activity, "托福能力测评(写作)", "A", "B", "A", "B", "A");       // 70 -> C1
        StubServer.idleUntil(() -> "托福能力测评(听力)".equals(title(activity)));
        // 听力题的播放器下面，题干、选项和“下一题”都要在窗口里
        assertTrue(inWindow(activity.findViewById(R.id.layout_option_a)));
        assertTrue(inWindow(activity.findViewById(R.id.btn_next_question)));
        Screens.screenshot(activity, new File("target/ability-listening.png"));
        answer(activity, "托福能力测评(听力)", "B", "C", "B", "A", "B");       // 35 -> B2
        StubServer.idleUntil(() -> "托福能力测评(口语)".equals(title(activity)));
        // Six speaking questions. Each round resets the counter, taps record, waits until 4 s of
        // tone has been read and taps again to stop. It then presses next until the prompt text
        // changes or, on the last round, until an activity has been started.
        for (int i = 0; i < 6; i++) {
            heard.set(0);
            activity.findViewById(R.id.iv_user_record_state).performClick();
            StubServer.idleUntil(() -> heard.get() >= 4 * 88200);
            activity.findViewById(R.id.iv_user_record_state).performClick();
            String spoken = text(activity, R.id.speak_follow_content);
            boolean last = i == 5;
            StubServer.idleUntil(() -> {
                // 评分回来之前点“下一题”只会提示未作答；提交时按钮不可点
                View next = activity.findViewById(R.id.btn_next_question);
                if (next.isEnabled()) {
                    next.performClick();
                }
                // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity
                // below can still take it.
                return last ? shadowOf(activity).peekNextStartedActivity() != null
                        : !spoken.equals(text(activity, R.id.speak_follow_content));
            });
        }

        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(AbilityTestReportActivity.class.getName(), report.getComponent().getClassName());
        // Each section score is read with -1 as the default, so a missing extra fails the check
        // instead of passing as zero.
        assertEquals(26, report.getIntExtra("reading", -1));
        assertEquals(24, report.getIntExtra("writing", -1));
        assertEquals(21, report.getIntExtra("listening", -1));
        assertEquals(26, report.getIntExtra("speaking", -1));
        AbilityLng lng = (AbilityLng) report.getSerializableExtra("abilityLng");
        assertEquals(2, lng.reading.semantics);
        assertEquals(2, lng.writing.sentence);
        assertEquals(2, lng.speaking.fluency);
        assertTrue(PreferenceUtils.getPrefBoolean(activity, "test_ability", false));

        // Reads back the saved results with the same token. The row ids, joined by commas in row
        // order, must equal the reportIds extra, and each row's subjectId:ability pair is
        // collected for the last check.
        JsonArray rows = JsonParser.parseString(StubServer.get("/api/mobile/common/test?token="
                + ZhanToeflApp.getToken())).getAsJsonObject().getAsJsonArray("data");
        StringBuilder ids = new StringBuilder();
        StringBuilder scores = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            ids.append(i == 0 ? "" : ",").append(row.get("id").getAsString());
            scores.append(row.get("subjectId").getAsString()).append(':').append(row.get("ability").getAsString()).append(' ');
        }
        assertEquals(ids.toString(), report.getStringExtra("reportIds"));
        // The expected string requires the rows in subjectId order from 1 to 4, each ability
        // matching one of the section extras checked above.
        assertEquals("1:26 2:21 3:26 4:24 ", scores.toString());
    }

    /**
     * Waits until the header shows the given section title. For each answer it taps every letter
     * the answer contains, so "AC" selects two options, and then presses next. Only the letters A
     * to D map to an option.
     */
    private void answer(AbilityTestActivity activity, String subject, String... letters) throws Exception {
        StubServer.idleUntil(() -> subject.equals(title(activity)));
        for (String letter : letters) {
            for (char c : letter.toCharArray()) {
                activity.findViewById(OPTION[c - 'A']).performClick();
            }
            activity.findViewById(R.id.btn_next_question).performClick();
        }
    }

    private static boolean inWindow(View view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when no part of the view is on screen. Equal heights also
        // rule out a view cut off at the top or bottom edge of the window.
        return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    private static String title(AbilityTestActivity activity) {
        return text(activity, R.id.base_header_title_tv);
    }

    private static String text(AbilityTestActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
