/*
 * Drives the writing practice screens from start to end against the local test server. A practice
 * list filtered by tag and question type opens a task, the task opens a writing-ideas screen, and
 * both lead to the same essay editor. Each test starts signed in as a new phone number from
 * newPhone. openSet and thinkFromTask hold the shared steps; the integrated test adds a reading
 * and a listening screen before reaching the same task flow.
 */
package com.sysavan.zhantoefl.activity;

import static com.sysavan.zhantoefl.PracticeTestSupport.clickRow;
import static com.sysavan.zhantoefl.PracticeTestSupport.html;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WritingFlowsTest {

    @Before
    public void setUp() throws Exception {
        // The server must be running before signIn, which gets a new phone number for every test
        // method.
        StubServer.ensureRunning();
        StubServer.signIn(StubServer.newPhone());
    }

    /**
     * Opens the writing practice list for one tag and question type, waits until it holds exactly
     * one row, taps that row and returns the started Intent after checking it targets expected. If
     * the server returns any other row count, the wait condition is never met.
     */
    private static Intent openSet(String tagId, String questionTypeId, Class<? extends Activity> expected)
            throws Exception {
        PractiseListActivity list = Robolectric.buildActivity(PractiseListActivity.class, new Intent()
                .putExtra("subjectId", "4").putExtra("packageId", "").putExtra("tagId", tagId)
                .putExtra("packOrTagName", "写作").putExtra("type", "1")
                .putExtra("questionTypeId", questionTypeId)).setup().get();
        final RecyclerListView rows = list.findViewById(R.id.rlv_practise_list);
        // The adapter is null until the list's first load finishes, so it is checked before
        // getItemCount.
        StubServer.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        clickRow(rows, 0);
        // getNextStartedActivity removes the intent from the activity's queue, so each call
        // returns a different intent.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Shared task-to-ideas steps: waits for the task text to contain question, opens the ideas
     * screen, checks its page contains analysis, then checks that the write button on both screens
     * opens the editor for the same questionId.
     */
    private static void thinkFromTask(Intent task, String question, String analysis) throws Exception {
        final WritingIndependentByReadActivity writing = Robolectric.buildActivity(
                WritingIndependentByReadActivity.class, task).setup().get();
        // The task content arrives asynchronously, so the text is polled through idleUntil rather
        // than read once after setup.
        StubServer.idleUntil(() -> html(writing.findViewById(R.id.tv_write_read_content)).contains(question));
        writing.findViewById(R.id.tv_write_think).performClick();
        Intent think = shadowOf(writing).getNextStartedActivity();
        assertEquals(WritingThinkActivity.class.getName(), think.getComponent().getClassName());
        WritingThinkActivity thinking = Robolectric.buildActivity(WritingThinkActivity.class, think).setup().get();
        assertTrue(html((WebView) thinking.findViewById(R.id.tv_ieltswritethink)).contains(analysis));
        // Each click queues one started intent on its own screen, which the next line takes off
        // before the loop moves to the other screen.
        for (Activity screen : new Activity[] {writing, thinking}) {
            screen.findViewById(R.id.btn_to_write).performClick();
            Intent editor = shadowOf(screen).getNextStartedActivity();
            assertEquals(WritingDetailsActivity.class.getName(), editor.getComponent().getClassName());
            // The questionId the ideas screen received must reach the editor unchanged from either
            // screen.
            assertEquals(think.getStringExtra("questionId"), editor.getStringExtra("questionId"));
        }
    }

    @Test
    public void independentTaskOpensItsWritingIdeas() throws Exception {
        // Tag 42 with question type 2 must give a one-row list whose row opens the task screen
        // directly.
        Intent task = openSet("42", "2", WritingIndependentByReadActivity.class);
        thinkFromTask(task, "Online shopping has done more harm", "可从本地商店");
    }

    @Test
    public void integratedTaskGoesFromReadingToListeningToTheTask() throws Exception {
        // The integrated set, tag 44 with question type 3, opens a reading screen first instead of
        // the task.
        Intent read = openSet("44", "3", WritingByReadActivity.class);
        final WritingByReadActivity reading = Robolectric.buildActivity(WritingByReadActivity.class, read)
                .setup().get();
        StubServer.idleUntil(() -> html(reading.findViewById(R.id.tv_write_to_read)).contains("decline of honeybees"));
        reading.findViewById(R.id.tv_write_to_listening).performClick();
        Intent listen = shadowOf(reading).getNextStartedActivity();
        assertEquals(WritingByListeningActivity.class.getName(), listen.getComponent().getClassName());
        // The listening screen gets the lecture's audio address as the audio extra, compared as an
        // exact string.
        assertEquals("http://media8.learnsite.example/audio/lecture.wav", listen.getStringExtra("audio"));

        WritingByListeningActivity listening = Robolectric.buildActivity(WritingByListeningActivity.class, listen)
                .setup().get();
        // The screenshot is written under target and takes no part in any assertion.
        Screens.screenshot(listening, new File("target/writing-lecture.png"));
        // Starting practice on the listening screen opens the same task screen as the independent
        // flow, so thinkFromTask checks the rest.
        listening.findViewById(R.id.btn_start_practise).performClick();
        Intent task = shadowOf(listening).getNextStartedActivity();
        assertEquals(WritingIndependentByReadActivity.class.getName(), task.getComponent().getClassName());
        thinkFromTask(task, "cast doubt on the points", "讲座逐点反驳");
    }

    @Test
    public void writingDetailsButtonsToast() {
        // The editor is built directly with only a questionId extra, without going through the
        // list or the task.
        WritingDetailsActivity details = Robolectric.buildActivity(WritingDetailsActivity.class,
                new Intent().putExtra("questionId", "w1")).setup().get();
        details.findViewById(R.id.et_write_details_report).performClick();
        // getTextOfLatestToast reads only the most recent toast, so this must be the one the
        // report field's click showed.
        assertEquals("REPORT", ShadowToast.getTextOfLatestToast());
        assertEquals("范文", ((TextView) details.findViewById(R.id.et_write_details_demo)).getText().toString());
    }
}
