/*
 * Tests daily sign-in on the calendar screen, using a fresh phone number per test so each user
 * starts with no coins. Each signed day is worth 5 coins: one sign-in gives 5, two sign-ins posted
 * for the previous month give 10, and signing from the screen after that gives 15. The server
 * keeps the signed days, so a new screen shows today as signed. The sign button applies to today
 * even while another month is displayed.
 */
package com.sysavan.zhantoefl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    private static String text(CalendarActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signingInTodayMarksItAndEarnsFiveCoins() throws Exception {
        String phone = StubServer.newPhone();
        StubServer.signIn(phone);
        final CalendarActivity a = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        StubServer.idleUntil(() -> (phone + "的学习日程").equals(text(a, R.id.title_plan_tv)));
        assertEquals("0", text(a, R.id.gold_tv));

        a.findViewById(R.id.btn_sign).performClick();
        StubServer.idleUntil(() -> "5".equals(text(a, R.id.gold_tv)));
        assertEquals("已签到", text(a, R.id.btn_sign));
        // get(0) requires that the first broadcast sent in this test carries this action.
        assertEquals("mianLoadData", shadowOf(a.getApplication()).getBroadcastIntents().get(0).getAction());

        // the stand-in keeps it: a fresh visit shows today signed
        final CalendarActivity again = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        StubServer.idleUntil(() -> "已签到".equals(text(again, R.id.btn_sign)));
    }

    @Test
    public void coinsCountEverySignedDayAndTodayIsFiledUnderTodayWhateverMonthIsShown() throws Exception {
        ResponseLoginBean user = StubServer.signIn(StubServer.newPhone());
        Calendar last = Calendar.getInstance();
        // Calendar.add rolls the year back when the current month is January, so last always names
        // the previous month.
        last.add(Calendar.MONTH, -1);
        for (int day : new int[]{3, 4}) {
            // Calendar.MONTH is zero-based, hence the + 1 in the month parameter.
            StubServer.post("http://api.learnsite.example/toefl/api/mobile/common/sign-in", "token="
                    + user.getData().getToken() + "&year=" + last.get(Calendar.YEAR) + "&month="
                    + (last.get(Calendar.MONTH) + 1) + "&day=" + day);
        }
        final CalendarActivity a = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        StubServer.idleUntil(() -> "10".equals(text(a, R.id.gold_tv)));

        // Moves the display to last month before signing, so the sign-in must still land on today.
        a.findViewById(R.id.iv_month_left).performClick();
        a.findViewById(R.id.btn_sign).performClick();
        StubServer.idleUntil(() -> "15".equals(text(a, R.id.gold_tv)));
        assertEquals("已签到", text(a, R.id.btn_sign));

        // Back on the current month, the button must again show today as signed.
        a.findViewById(R.id.iv_month_right).performClick();
        StubServer.idleUntil(() -> "已签到".equals(text(a, R.id.btn_sign)));
    }
}
