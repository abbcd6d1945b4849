/*
 * Checks the progress label that ExerciseListAdapter puts on a question-package row. A helper
 * builds a one-item list, gets the view for row 0 and reads its first text. The test compares that
 * text across several done/total pairs.
 */
package com.sysavan.zhantoefl.adapter;

import static com.sysavan.zhantoefl.PracticeTestSupport.texts;
import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.sysavan.zhantoefl.bean.QuestionPackageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExerciseListAdapterTest {

    private static String state(int userCount, int count) {
        QuestionPackageItem item = new QuestionPackageItem();
        item.name = "TPO";
        item.userCount = userCount;
        item.count = count;
        List<QuestionPackageItem> items = new ArrayList<>();
        items.add(item);
        ExerciseListAdapter adapter = new ExerciseListAdapter(RuntimeEnvironment.getApplication(), items);
        // Splitting on "|" and taking segment 0 keeps only the row's first text, the progress
        // label. The null convertView means a fresh row is inflated.
        return texts(adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()))).split("\\|")[0];
    }

    @Test
    public void progressRoundsUpAndStopsAt99UntilEveryQuestionIsDone() {
        assertEquals("Start", state(0, 3));
        // 1 of 3 is 33.3%, which shows as 34%, so the percentage is rounded up. 199 of 200 is
        // 99.5%, which would round to 100%, yet it must stay at 99% until every question is done.
        assertEquals("34%", state(1, 3));
        assertEquals("99%", state(199, 200));
        assertEquals("Again", state(200, 200));
    }
}
