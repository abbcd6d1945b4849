package com.sysavan.zhantoefl.activity;

import static com.sysavan.zhantoefl.PracticeTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExerciseListActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        StubServer.signIn(StubServer.newPhone());
    }

    @Test
    public void writingMergesIndependentAndIntegratedTagsAndOpensTheSets() throws Exception {
        ExerciseListActivity list = Robolectric.buildActivity(ExerciseListActivity.class, new Intent()
                .putExtra("subjectId", "4").putExtra("questionTypeId", "2").putExtra("type", "")
                .putExtra("title", "独立写作")).setup().get();
        final GridView grid = list.findViewById(R.id.gv_exercise_list);
        StubServer.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        String row = texts(grid.getAdapter().getView(0, null, grid));
        assertTrue(row, row.contains("Start|教育类|完成0共1题"));

        grid.performItemClick(null, 0, 0);
        Intent sets = shadowOf(list).getNextStartedActivity();
        assertEquals(PractiseListActivity.class.getName(), sets.getComponent().getClassName());
        assertEquals("41", sets.getStringExtra("tagId"));
    }
}
