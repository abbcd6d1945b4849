/*
 * Checks that a report posted from the reading/listening report screen shows up in the practice
 * history of a new user. Opening it from the history must start the report screen in view-only
 * mode with the original two answer results. Each run signs in a fresh phone number and keeps its
 * token to query the report list directly.
 */
package com.sysavan.zhantoefl.activity;

import static com.sysavan.zhantoefl.PracticeTestSupport.clickRow;
import static com.sysavan.zhantoefl.PracticeTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PracticeHistoryActivityTest {

    private String token;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        token = StubServer.signIn(StubServer.newPhone()).getData().getToken();
    }

    @Test
    public void todayShowsThePostedReportWhichReopensWithoutPosting() throws Exception {
        // Building the report screen with forPost=true posts the two-question sheet. The wait
        // polls the server's report list until it names the set, so the history screen opens only
        // after the post has landed.
        Robolectric.buildActivity(ReadListenReportActivity.class, ReadListenReportActivityTest.report(true)).setup();
        StubServer.idleUntil(() -> StubServer.fetch(
                "http://api.learnsite.example/toefl/api/mobile/common/report/list?token=" + token).contains("TPO 1 Passage 1"));

        PracticeHistoryActivity history = Robolectric.buildActivity(PracticeHistoryActivity.class).setup().get();
        final RecyclerListView rows = history.findViewById(R.id.rlv_practise_history);
        StubServer.idleUntil(() -> rows != null && rows.getAdapter() != null);
        clickRow(rows, 0);
        assertEquals("TPO 1 Passage 1|", texts(rows));
        Intent report = shadowOf(history).getNextStartedActivity();
        assertEquals(ReadListenReportActivity.class.getName(), report.getComponent().getClassName());
        // The default of true makes this fail unless the history passed forPost=false explicitly.
        assertFalse(report.getBooleanExtra("forPost", true));
        assertEquals(2, ((java.util.List<?>) report.getSerializableExtra("answerResults")).size());
    }
}
