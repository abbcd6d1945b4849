/*
 * Covers the two-step study goal flow for new users against the stub server. The score screen
 * hands a score code to the date screen, which posts the goal, sets the intent_info preference and
 * moves on. The main screen then shows either a countdown to the exam or a prompt to fill in the
 * date. Each test signs in a fresh phone number so no earlier goal carries over.
 */
package com.sysavan.zhantoefl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.utils.PreferenceUtils;
import com.sysavan.zhantoefl.widget.FlipLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StudyIntentScoreActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    /** The study goal: 90 points, an exam date 45 days ahead; a user without a test is sent to it; home counts 44 days. */
    @Test
    public void goalIsPostedAndTheHomeCountsDownToIt() throws Exception {
        StubServer.signIn(StubServer.newPhone());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyIntentScoreActivity.class).putExtra("source", "IntentScore");
        Activity score = Robolectric.buildActivity(StudyIntentScoreActivity.class, intent).setup().get();
        // Tapping the 90-point choice passes score code "2" to the next screen, the date step.
        score.findViewById(R.id.tv_score_90).performClick();
        Intent next = shadowOf(score).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("targetScore"));

        final Activity time = Robolectric.buildActivity(StudyIntentTimeActivity.class, next).setup().get();
        time.findViewById(R.id.tv_yuyuetime).performClick();
        // The date step shows its picker in a popup; the latest popup window is taken from the
        // shadow application and its picker is set 45 days ahead.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar exam = Calendar.getInstance();
        exam.add(Calendar.DAY_OF_MONTH, 45);
        ((DatePicker) popup.getContentView().findViewById(R.id.dp_choose_learn))
                .updateDate(exam.get(Calendar.YEAR), exam.get(Calendar.MONTH), exam.get(Calendar.DAY_OF_MONTH));
        popup.getContentView().findViewById(R.id.tv_choose_learn_sure).performClick();
        // %tF formats the calendar as yyyy-MM-dd after the fixed label and spaces.
        assertEquals(String.format("预约时间      %tF", exam), ((TextView) time.findViewById(R.id.tv_yuyuetime)).getText().toString());
        time.findViewById(R.id.tv_yuyue).performClick();
        StubServer.idleUntil(time::isFinishing);
        assertTrue(PreferenceUtils.getPrefBoolean(ZhanToeflApp.getContext(), "intent_info", false));
        assertEquals(AbilityTestStartActivity.class.getName(), shadowOf(time).getNextStartedActivity().getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup flips = main.findViewById(R.id.rl_home_flip_container);
        // Both flip digits must read 4, the 44 days of the countdown for a date picked 45 days
        // ahead. The wait idles until the home's request has answered and the container is shown.
        StubServer.idleUntil(() -> flips.isShown() && ((FlipLayout) flips.getChildAt(1)).getCurrentValue() == 4
                && ((FlipLayout) flips.getChildAt(0)).getCurrentValue() == 4);
    }

    /** A score without an exam date is kept; the home then asks for the date and a tap opens the date step. */
    @Test
    public void scoreWithoutDateIsKeptAndHomeAsksForTheDate() throws Exception {
        StubServer.signIn(StubServer.newPhone());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyIntentTimeActivity.class)
                .putExtra("targetScore", "1").putExtra("source", "HomeFragment");
        final Activity time = Robolectric.buildActivity(StudyIntentTimeActivity.class, intent).setup().get();
        // skip_three finishes the date step without a date, leaving only score code "1" as the
        // goal.
        time.findViewById(R.id.skip_three).performClick();
        StubServer.idleUntil(time::isFinishing);

        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView fill = main.findViewById(R.id.tv_home_countdown_towrite);
        // before the goal's request answers a tap asks for the score; once it has, for the date
        StubServer.idleUntil(() -> {
            fill.performClick();
            return StudyIntentTimeActivity.class.getName().equals(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        });
        assertTrue(fill.isShown());
    }
}
