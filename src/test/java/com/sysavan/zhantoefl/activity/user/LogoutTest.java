/*
 * Checks the two ways a signed-in user ends up logged out: the logout entry in settings, and a
 * token the server refuses while the main screen loads. Both tests sign in a fresh account through
 * StubServer and then look for LoginBeforeActivity among the activities that were started. The
 * first test asserts right after the click. The second waits until ZhanToeflApp reports that the
 * user is logged out, then drains every started intent, because other screens may have been
 * started before the login entry.
 */
package com.sysavan.zhantoefl.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.activity.LoginBeforeActivity;
import com.sysavan.zhantoefl.activity.MainActivity;
import com.sysavan.zhantoefl.activity.MySettingActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void setUp() {
        StubServer.ensureRunning();
    }

    /** A9: logging out in the settings forgets the user and opens the login entry. */
    @Test
    public void logoutFromSettings() throws Exception {
        StubServer.signIn(StubServer.newPhone(), "secret88");
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        // The assertions below run with no idling, so the logout here completes synchronously on
        // the click.
        settings.findViewById(R.id.my_loginout).performClick();

        assertFalse(ZhanToeflApp.isLogin());
        assertEquals("已退出", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginBeforeActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** A9: a token the stand-in rejects (code "10") logs the user out and opens the login entry. */
    @Test
    public void rejectedTokenLogsOut() throws Exception {
        ResponseLoginBean user = StubServer.signIn(StubServer.newPhone(), "secret88");
        // A prefix added to the real token gives one the server no longer accepts.
        user.getData().setToken("expired-" + user.getData().getToken());
        // Storing the changed user makes the app send the rejected token on its next request.
        ZhanToeflApp.login(user);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.POSITION, 2)).setup().get();
        StubServer.idleUntil(() -> !ZhanToeflApp.isLogin());

        List<String> started = new ArrayList<>();
        // Every queued start is drained, because the login entry need not be the first activity
        // started.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            started.add(String.valueOf(next.getComponent()));
        }
        // The joined list is the failure message, so a miss shows everything that was started.
        assertTrue(started.toString(), started.toString().contains(LoginBeforeActivity.class.getName()));
    }
}
