/*
 * Opens the practice hub for a subject id passed as an intent extra and checks what each subject
 * shows. For subject 1 it checks the set and question-type counts loaded from the server, the
 * featured post, and where those rows lead. For subject 4 the past-paper row is hidden and the
 * question-type title changes.
 */
package com.sysavan.zhantoefl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExerciseHomeActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test signs in a new user before its screen is built.
        StubServer.ensureRunning();
        StubServer.signIn(StubServer.newPhone());
    }

    @Test
    public void readingHubShowsCountsAndFeaturedPostAndOpensQuestionTypes() throws Exception {
        final ExerciseHomeActivity hub = Robolectric.buildActivity(ExerciseHomeActivity.class,
                new Intent().putExtra("subjectId", "1")).setup().get();
        final TextView packs = hub.findViewById(R.id.tv_really_question_subtitle);
        final TextView post = hub.findViewById(R.id.tv_hot_post_title);
        // Both texts are filled asynchronously, so the check waits until both are non-empty.
        StubServer.idleUntil(() -> packs.getText().length() > 0 && post.getText().length() > 0);
        assertEquals("包含2套练习", packs.getText().toString());
        assertEquals("包含3种题型", ((TextView) hub.findViewById(R.id.tv_question_type_subtitle)).getText().toString());
        assertEquals("托福阅读：词汇题三步法", post.getText().toString());

        post.performClick();
        // Tapping the post passes its id as the articleId string extra.
        assertEquals("1", shadowOf(hub).getNextStartedActivity().getStringExtra("articleId"));
        hub.findViewById(R.id.rl_question_type).performClick();
        Intent types = shadowOf(hub).getNextStartedActivity();
        assertEquals(ExerciseListActivity.class.getName(), types.getComponent().getClassName());
        assertEquals("2", types.getStringExtra("type"));
    }

    @Test
    public void writingHubHidesPastPapers() {
        ExerciseHomeActivity hub = Robolectric.buildActivity(ExerciseHomeActivity.class,
                new Intent().putExtra("subjectId", "4")).setup().get();
        // This test does no waiting: both checks hold right after setup.
        assertEquals(View.GONE, hub.findViewById(R.id.rl_really_question).getVisibility());
        assertEquals("独立写作练习", ((TextView) hub.findViewById(R.id.tv_question_type_title)).getText().toString());
    }
}
