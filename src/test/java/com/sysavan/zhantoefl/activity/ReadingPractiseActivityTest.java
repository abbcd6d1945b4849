/*
 * Walks one reading set end to end for a new user. The package's set list routes its single set to
 * the reading screen. The test answers question 1 and opens its analysis, then answers question 2
 * and reaches the report button, and the report screen posts the sheet. Native graphics mode lets
 * it save a real screenshot of the question page, and the last check reads the stub server's
 * report list, where the sheet sits as escaped JSON inside a string.
 */
package com.sysavan.zhantoefl.activity;

import static com.sysavan.zhantoefl.PracticeTestSupport.clickRow;
import static com.sysavan.zhantoefl.PracticeTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingPractiseActivityTest {

    private String token;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        token = StubServer.signIn(StubServer.newPhone()).getData().getToken();
    }

    @Test
    public void answersBothQuestionsFlipsAndPostsTheAnswerSheet() throws Exception {
        // the set list of a package routes a reading set to the reading screen
        final PractiseListActivity list = Robolectric.buildActivity(PractiseListActivity.class, new Intent()
                .putExtra("subjectId", "1").putExtra("packageId", "1").putExtra("tagId", "")
                .putExtra("packOrTagName", "TPO 1 阅读").putExtra("type", "")).setup().get();
        final RecyclerListView rows = list.findViewById(R.id.rlv_practise_list);
        // The set list fills asynchronously; exactly one item is expected for package 1.
        StubServer.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        clickRow(rows, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ReadingPractiseActivity.class.getName(), next.getComponent().getClassName());

        final ReadingPractiseActivity reading = Robolectric.buildActivity(ReadingPractiseActivity.class, next)
                .setup().get();
        final View root = reading.getWindow().getDecorView();
        // Waits for the question text instead of a fixed delay, then checks that no visible text
        // shows the literal word changeColor.
        StubServer.idleUntil(() -> texts(root).contains("closest in meaning to"));
        Screens.screenshot(reading, new File("target/reading-question.png"));
        List<String> shown = new ArrayList<>();
        Screens.visibleTexts(root, shown);
        assertFalse(shown.toString(), shown.toString().contains("changeColor"));
        // The posted sheet later records userAnswer [0] against correctAnswer [1] for question
        // 1001, matching this first choice.
        reading.findViewById(R.id.layout_option_a).performClick();
        reading.findViewById(R.id.question_2_answer_layout).performClick();
        StubServer.idleUntil(() -> reading.findViewById(R.id.answer_2_analysis_layout).isShown());
        reading.findViewById(R.id.answer_2_analysis_layout).performClick();
        StubServer.idleUntil(() -> texts(reading.findViewById(R.id.answer_analysis_layout)).contains("与 striking 同义"));

        Button nextBtn = reading.findViewById(R.id.btn_next_question);
        nextBtn.performClick();
        StubServer.idleUntil(() -> texts(root).contains("monarchs find"));
        reading.findViewById(R.id.layout_option_b).performClick();
        // After the second question, next leads to a third question. There the button carries the
        // report label, and the following tap opens the report.
        nextBtn.performClick();
        StubServer.idleUntil(() -> texts(root).contains("inferred from paragraph 3"));
        assertEquals("看报告", nextBtn.getText().toString());
        nextBtn.performClick();

        Intent report = shadowOf(reading).getNextStartedActivity();
        assertEquals(ReadListenReportActivity.class.getName(), report.getComponent().getClassName());
        Robolectric.buildActivity(ReadListenReportActivity.class, report).setup();
        final String reports = "http://api.learnsite.example/toefl/api/mobile/common/report/list?token=" + token;
        // The report list keeps each sheet as a JSON string, so keys appear with escaped quotes.
        // The wait ends once question 1003 shows up, meaning the full sheet arrived.
        StubServer.idleUntil(() -> StubServer.fetch(reports).contains("\\\"1003\\\""));
        String sheet = StubServer.fetch(reports);
        assertTrue(sheet, sheet.contains("\\\"questionId\\\":\\\"1001\\\",\\\"details\\\":[{\\\"correctAnswer\\\":[1],\\\"userAnswer\\\":[0]")
                && sheet.contains("\"practiceId\": \"101\""));
    }
}
