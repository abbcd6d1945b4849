/*
 * Exercises the report screen shown after a reading or listening set. The static helpers build a
 * two-question answer sheet and the launch intent around it, and the history test reuses them. One
 * test checks that recreating a screen that already posted does not post again. The other checks
 * the right/wrong rows and the two ways out: to a question's analysis and to the support chat.
 */
package com.sysavan.zhantoefl.activity;

import static com.sysavan.zhantoefl.PracticeTestSupport.clickRow;
import static com.sysavan.zhantoefl.PracticeTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.QuestionAnswerDetail;
import com.sysavan.zhantoefl.bean.QuestionAnswerResult;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReadListenReportActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        StubServer.signIn(StubServer.newPhone());
    }

    /**
     * Both answer lists of r1 hold 0, while r2's lists differ (1 and 2). That gives the summary of
     * one right out of two.
     */
    static ArrayList<QuestionAnswerResult> sheet() {
        ArrayList<QuestionAnswerResult> results = new ArrayList<>();
        results.add(new QuestionAnswerResult("r1", Arrays.asList(
                new QuestionAnswerDetail(Arrays.asList(0), Arrays.asList(0), "What do bees make?"))));
        results.add(new QuestionAnswerResult("r2", Arrays.asList(
                new QuestionAnswerDetail(Arrays.asList(1), Arrays.asList(2), "Where do ants live?"))));
        return results;
    }

    /**
     * With forPost true the screen posts the sheet when it is created. practiseName is the text
     * later searched for in the server's report list.
     */
    static Intent report(boolean forPost) {
        return new Intent(RuntimeEnvironment.getApplication(), ReadListenReportActivity.class)
                .putExtra("subjectId", "1").putExtra("quesPackId", "p1").putExtra("tagId", "").putExtra("type", "")
                .putExtra("practiceId", "s1").putExtra("practiseName", "TPO 1 Passage 1")
                .putExtra("answerResults", sheet()).putExtra("forPost", forPost);
    }

    @Test
    public void recreatedReportIsNotPostedAgain() throws Exception {
        String reports = "http://api.learnsite.example/toefl/api/mobile/common/report/list?token=" + ZhanToeflApp.getToken();
        ActivityController<ReadListenReportActivity> report = Robolectric.buildActivity(ReadListenReportActivity.class,
                report(true)).setup();
        StubServer.idleUntil(() -> StubServer.fetch(reports).contains("TPO 1 Passage 1"));
        // Recreation runs onCreate again with the same intent. Idling, sleeping half a second and
        // idling again gives any second post time to reach the stub server before the list is
        // read.
        report.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        String list = StubServer.fetch(reports);
        // The first and last index of the set name coincide only when it appears exactly once; the
        // message argument prints the whole list on failure.
        assertEquals(list, list.indexOf("TPO 1 Passage 1"), list.lastIndexOf("TPO 1 Passage 1"));
    }

    @Test
    public void rowsShowRightAndWrongAndOpenTheQuestionOrTheTeacher() {
        ReadListenReportActivity activity = Robolectric.buildActivity(ReadListenReportActivity.class, report(false))
                .setup().get();
        RecyclerListView rows = activity.findViewById(R.id.rlv_question_result);
        // Row 0 is the summary line, so row 2 is the second question, r2.
        clickRow(rows, 2);
        String shown = texts(rows);
        assertTrue(shown, shown.startsWith("本次共2道题，答对1题|第1题|正确|第2题|错误|"));
        Intent analysis = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadingPractiseActivity.class.getName(), analysis.getComponent().getClassName());
        assertEquals("r2", analysis.getStringExtra("questionIdForAnalysis"));

        // Storage write permission is granted on the shadow application before the tap that is
        // expected to start the chat screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btn_ask_teacher).performClick();
        assertEquals(MQConversationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
