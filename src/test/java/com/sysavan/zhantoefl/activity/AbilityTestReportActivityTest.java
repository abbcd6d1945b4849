/*
 * Checks the ability report screen built from score extras: the total and its background band, and
 * the gap to the goal score saved on the server. It also joins a study group from the list, books
 * a teacher with the report ids, and opens the question-mark popup. A second test pins the band
 * boundary at a total of 80.
 */
package com.sysavan.zhantoefl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.activity.bespoke.Bespoke1Activity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.constant.AbilityLng;
import com.sysavan.zhantoefl.widget.popwindow.AskTeacherPopupWindow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbilityTestReportActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    @Test
    public void reportShowsTotalBandGapToGoalAndJoinsBooksAndAsks() throws Exception {
        StubServer.signIn("13900000012");
        // 目标 99 分（targetScore=2）
        StubServer.post("http://api.learnsite.example/toefl/api/mobile/common/intention",
                "token=" + ZhanToeflApp.getToken() + "&targetScore=2&examTime=1893456000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AbilityTestReportActivity.class)
                .putExtra("speaking", 21).putExtra("reading", 24).putExtra("listening", 17).putExtra("writing", 12)
                .putExtra("abilityLng", new AbilityLng()).putExtra("reportIds", "201,202,203,204");
        AbilityTestReportActivity activity = Robolectric.buildActivity(AbilityTestReportActivity.class, intent)
                .setup().get();

        // 21 + 24 + 17 + 12 = 74, which falls in the 57 to 80 band and so gets that background.
        assertEquals("74", text(activity, R.id.tv_report_number));
        assertEquals(R.mipmap.report_number57_80, shadowOf(activity.findViewById(R.id.fl_report_total_score)
                .getBackground()).getCreatedFromResId());
        StubServer.idleUntil(() -> text(activity, R.id.tv_goal_score).length() > 0);
        // 99 − 74 = 25.
        assertEquals("你的目标分数是99分，相差25分", text(activity, R.id.tv_goal_score));

        RecyclerView groups = activity.findViewById(R.id.lv_report_listview);
        // The group list arrives asynchronously, so the first row's button is read only once a
        // child has been laid out.
        StubServer.idleUntil(() -> groups.getChildCount() > 0);
        Button join = groups.getChildAt(0).findViewById(R.id.btn_join_team);
        assertEquals("加入小组", join.getText().toString());
        join.performClick();
        // 加入后列表重新取回，已加入的小组由 stand-in 的 follwGroups 标出
        StubServer.idleUntil(() -> groups.getAdapter().getItemCount() > 0 && "已加入".equals(
                ((Button) groups.getChildAt(0).findViewById(R.id.btn_join_team)).getText().toString()));

        // The booking tap passes the reportIds extra on unchanged, as the id extra of the next
        // screen.
        activity.findViewById(R.id.btn_report_yuyue_teacher).performClick();
        Intent bespoke = shadowOf(activity).getNextStartedActivity();
        assertEquals(Bespoke1Activity.class.getName(), bespoke.getComponent().getClassName());
        assertEquals("201,202,203,204", bespoke.getStringExtra("id"));

        activity.findViewById(R.id.tv_report_wenhao).performClick();
        // getLatestPopupWindow returns the most recent popup shown in the application, so this is
        // the one the tap opened.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                instanceof AskTeacherPopupWindow);
    }

    @Test
    public void totalOfEightyTakesThe57To80Band() {
        // 4 × 20 = 80 sits on the upper edge of the band, so this checks that the band includes
        // 80.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AbilityTestReportActivity.class)
                .putExtra("speaking", 20).putExtra("reading", 20).putExtra("listening", 20).putExtra("writing", 20)
                .putExtra("abilityLng", new AbilityLng()).putExtra("reportIds", "1");
        AbilityTestReportActivity activity = Robolectric.buildActivity(AbilityTestReportActivity.class, intent)
                .setup().get();
        assertEquals(R.mipmap.report_number57_80, shadowOf(activity.findViewById(R.id.fl_report_total_score)
                .getBackground()).getCreatedFromResId());
    }

    private static String text(AbilityTestReportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
