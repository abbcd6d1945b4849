/*
 * Checks the My tab. After signing in with a new phone number, MainActivity is opened on the third
 * tab, and the test waits for the sign button to read 签到. It checks that the shown name is the
 * phone number, then that the sign button and the settings entry start the calendar and settings
 * screens.
 */
package com.sysavan.zhantoefl.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.activity.CalendarActivity;
import com.sysavan.zhantoefl.activity.MainActivity;
import com.sysavan.zhantoefl.activity.MySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    private static MainActivity openMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_3).performClick();
        return main;
    }

    private static String nextStarted(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Returns null once no more started activities are queued, which lets callers drain the
        // queue.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void myTabShowsTheUserAndSignStateAndLinksToCalendarAndSettings() throws Exception {
        String phone = StubServer.newPhone();
        StubServer.signIn(phone);
        final MainActivity main = openMyTab();
        final TextView sign = main.findViewById(R.id.tv_my_sign);
        StubServer.idleUntil(() -> "签到".equals(sign.getText().toString()));
        assertEquals(phone, ((TextView) main.findViewById(R.id.tv_my_name)).getText().toString());

        // Drains every start queued before the clicks, so each later read returns only what that
        // click started.
        while (nextStarted(main) != null) {
            // what the other tabs opened on their own
        }
        sign.performClick();
        assertEquals(CalendarActivity.class.getName(), nextStarted(main));
        main.findViewById(R.id.mySetting).performClick();
        assertEquals(MySettingActivity.class.getName(), nextStarted(main));
    }
}
