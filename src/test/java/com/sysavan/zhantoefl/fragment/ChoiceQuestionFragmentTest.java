/*
 * Checks that ChoiceQuestionFragment keeps its choice list when the host activity is recreated. A
 * type-1 QuestionDetail with two ChoiceItems is passed to newInstance, and the row count of the
 * choice RecyclerView is recorded. After recreate, the fragment the system restores must show the
 * same count.
 */
package com.sysavan.zhantoefl.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.question.QuestionDetail;
import com.sysavan.zhantoefl.bean.question.QuestionQuestion;
import com.sysavan.zhantoefl.bean.speak.ChoiceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChoiceQuestionFragmentTest {

    @Test
    public void theSystemRecreatesTheQuestionWithItsChoices() {
        QuestionDetail detail = new QuestionDetail();
        detail.type = 1;
        detail.question = new QuestionQuestion();
        detail.question.text = "What is the lecture mainly about?";
        detail.userAnswer = new ArrayList<>(Arrays.asList(new ChoiceItem("Rivers", false), new ChoiceItem("Rocks", true)));
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ChoiceQuestionFragment.newInstance(detail, false)).commitNow();
        int rows = ((RecyclerView) host.get().findViewById(R.id.rlv_choice_question)).getAdapter().getItemCount();

        // recreate destroys and rebuilds the activity. The fragment is then restored by the
        // framework rather than by the newInstance call above, so the count matches only if the
        // question survives that restore.
        host.recreate();
        assertEquals(rows, ((RecyclerView) host.get().findViewById(R.id.rlv_choice_question)).getAdapter().getItemCount());
    }
}
