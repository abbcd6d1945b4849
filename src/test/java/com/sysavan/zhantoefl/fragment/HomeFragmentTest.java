/*
 * Checks the home tab of MainActivity against StubServer. Each test first sets up server state
 * through the app's own network clients: sign-in, a question record, a study goal, ability scores
 * and a practice report. It then opens MainActivity and waits until the home views reflect that
 * state. Covered are the sign-in and practice counters, the exam countdown over three FlipLayouts,
 * the prompt shown with no goal or when logged out, the ability strip and its report list, and an
 * advert popup that opens a link and does not return at the next start.
 */
package com.sysavan.zhantoefl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.activity.ExerciseHomeActivity;
import com.sysavan.zhantoefl.activity.LoginBeforeActivity;
import com.sysavan.zhantoefl.activity.MainActivity;
import com.sysavan.zhantoefl.activity.ReadListenReportActivity;
import com.sysavan.zhantoefl.activity.Screens;
import com.sysavan.zhantoefl.activity.StudyIntentScoreActivity;
import com.sysavan.zhantoefl.activity.ZhikeWebViewActivity;
import com.sysavan.zhantoefl.network.NetWorkerRetrofit;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.UserApi;
import com.sysavan.zhantoefl.widget.FlipLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import okhttp3.FormBody;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Answer sheet for two questions: 1001 answered 1 with 1 correct, and 1002 answered 2 with 0
     * correct. One of two is therefore right, which the report row later states.
     */
    private static final String SHEET = "[{\"questionId\":\"1001\",\"details\":[{\"correctAnswer\":[1],\"userAnswer\":[1]}]},"
            + "{\"questionId\":\"1002\",\"details\":[{\"correctAnswer\":[0],\"userAnswer\":[2]}]}]";

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void countersShowSignInDaysDoneQuestionsAndSkillCounts() throws Exception {
        String token = StubServer.signIn(StubServer.newPhone()).getData().getToken();
        Calendar today = Calendar.getInstance();
        // Signs in for today's date. Calendar months start at 0, so the month is shifted by one;
        // for example, May is 4 and is sent as 5.
        RetrofitManager.getCommunity().create(UserApi.class).postSignIn(new FormBody.Builder().add("token", token)
                .add("year", "" + today.get(Calendar.YEAR)).add("month", "" + (today.get(Calendar.MONTH) + 1))
                .add("day", "" + today.get(Calendar.DAY_OF_MONTH)).build()).execute();
        // toBlocking().first() waits for the record call to finish, so the done-question count is
        // already 1 when the activity loads.
        NetWorkerRetrofit.builder().postQuestionRecord(token, "1", "1", "11", "1", "", "1001").toBlocking().first();

        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The practising-users counter is only matched by its 人正在练习 suffix, because its number is
        // not fixed by this test; the line below checks it is at least 1.
        StubServer.idleUntil(() -> "1".equals(text(main, R.id.tv_home_sign_days_number))
                && "1".equals(text(main, R.id.tv_home_finsh_question_number))
                && text(main, R.id.tv_home_read_number).endsWith("人正在练习"));
        assertTrue(Integer.parseInt(text(main, R.id.tv_home_read_number).replace("人正在练习", "")) >= 1);
    }

    /** The countdown is the whole days from now to the exam date, one digit per FlipLayout, ones first. */
    @Test
    public void countdownFlipsToTheDaysLeftBeforeTheExam() throws Exception {
        // The flips are expected to show 122 for the 123 passed here, since only whole days left
        // are counted.
        Screens.postStudyGoal(StubServer.signIn(StubServer.newPhone()).getData().getToken(), "1", 123);
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup flips = main.findViewById(R.id.rl_home_flip_container);
        StubServer.idleUntil(() -> flips.isShown() && digits(flips).equals("122"));
        // With a goal set, the fill-it-in prompt must be hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tv_home_countdown_towrite).getVisibility());
    }

    private static String digits(ViewGroup flips) {
        // Child 0 holds the ones digit, so the children are read 2, 1, 0 to get the number as
        // written. For example, values 1, 2 and 2 read back as "122".
        return "" + ((FlipLayout) flips.getChildAt(2)).getCurrentValue() + ((FlipLayout) flips.getChildAt(1)).getCurrentValue()
                + ((FlipLayout) flips.getChildAt(0)).getCurrentValue();
    }

    @Test
    public void withoutGoalTheCountdownAsksToFillItInAndLoggedOutToLogIn() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While logged out, the countdown prompt leads to LoginBeforeActivity.
        main.findViewById(R.id.tv_home_countdown_towrite).performClick();
        assertEquals(LoginBeforeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A new user with no goal gets a fresh activity whose prompt reads 现在去填, and the same
        // click now opens the score goal screen.
        StubServer.signIn(StubServer.newPhone());
        final Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServer.idleUntil(() -> "现在去填".equals(text(again, R.id.tv_home_countdown_towrite))
                && again.findViewById(R.id.tv_home_countdown_towrite).isShown());
        again.findViewById(R.id.tv_home_countdown_towrite).performClick();
        assertEquals(StudyIntentScoreActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void abilityStripShowsTodaysScoresAndReportsThatOpen() throws Exception {
        String token = StubServer.signIn(StubServer.newPhone()).getData().getToken();
        // Posts ability scores, then a practice report using the two-question sheet. The strip
        // must then begin with reading 20 and listening 21.
        NetWorkerRetrofit.builder().postAbilityTestResult(token,
                "{\"reading\":20,\"listening\":21,\"speaking\":18,\"writing\":19}", "{}").toBlocking().first();
        NetWorkerRetrofit.builder().postPracticeReportDetail(token, "1", "1", "11", "1", "1", "TPO 1 阅读 Passage 1", SHEET)
                .toBlocking().first();

        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServer.idleUntil(() -> text(main, R.id.tv_home_ability_second_line).startsWith("阅读：20，听力：21")
                && main.findViewById(R.id.tv_home_more_report).isShown());

        // The report list is only shown after tapping more. Its first row is read once its holder
        // is bound.
        main.findViewById(R.id.tv_home_more_report).performClick();
        final RecyclerView reports = main.findViewById(R.id.home_report_list_view);
        StubServer.idleUntil(() -> reports.isShown() && reports.findViewHolderForAdapterPosition(0) != null);
        View row = reports.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("本次共2道题，答对1题", ((TextView) row.findViewById(R.id.tv_home_report_second_line)).getText().toString());
        row.findViewById(R.id.ll_home_report_ietm).performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadListenReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1", report.getStringExtra("subjectId"));

        // The listening tile must open ExerciseHomeActivity with subjectId 2, while the report
        // above carried 1.
        main.findViewById(R.id.rl_home_listen).performClick();
        Intent tile = shadowOf(main).getNextStartedActivity();
        assertEquals(ExerciseHomeActivity.class.getName(), tile.getComponent().getClassName());
        assertEquals("2", tile.getStringExtra("subjectId"));
    }

    @Test
    public void advertPopsUpOnceAndOpensItsLink() throws Exception {
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing in the activity refers to the popup, so it is taken from the application
        // shadow's latest popup window.
        StubServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ViewGroup banner = popup.getContentView().findViewById(R.id.banner_view);
        // The banner adds its images after loading, so the test waits until any ImageView appears
        // in it before clicking.
        StubServer.idleUntil(() -> findImage(banner) != null);
        findImage(banner).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(ZhikeWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The click must open the in-app web view, passing the banner's link in URL_EXTRA.
        assertEquals("http://www.learnsite.example/toefl/course", web.getStringExtra("URL_EXTRA"));
        popup.dismiss();

        // pref "banner" is now false: the next start shows no popup
        Robolectric.buildActivity(MainActivity.class).setup();
        // There is no event to wait for, so the one-element array counts 60 idle rounds; a lambda
        // cannot change a plain local int.
        final int[] steps = {0};
        StubServer.idleUntil(() -> ++steps[0] > 60);
        // The first popup still being the latest one shows that the second start opened none.
        assertSame(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    private static ImageView findImage(View view) {
        // Depth-first search that returns the first ImageView in child order, including the view
        // itself, or null when there is none.
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
