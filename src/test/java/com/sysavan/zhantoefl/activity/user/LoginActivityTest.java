/*
 * Covers phone sign-in through the real screen chain. openLogin starts at the pre-login screen,
 * clicks its login button and builds LoginActivity from the intent that click started. type fills
 * both fields and clicks login, so the screen's own validation runs on every call. The first two
 * tests create the account on StubServer and then wait, through StubServer.idleUntil, for the
 * screen either to finish or to show a toast. The last test needs no server and checks the
 * synchronous validation toasts.
 */
package com.sysavan.zhantoefl.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.activity.LoginBeforeActivity;
import com.sysavan.zhantoefl.activity.StudyIntentScoreActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        StubServer.ensureRunning();
    }

    private LoginActivity openLogin() {
        // setup() takes the activity through create, start and resume, so its click listeners are
        // attached.
        LoginBeforeActivity before = Robolectric.buildActivity(LoginBeforeActivity.class).setup().get();
        before.findViewById(R.id.btn_login_before_login).performClick();
        Intent next = shadowOf(before).getNextStartedActivity();
        // Checking the target first gives a clearer failure than building the wrong activity.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Building from the started intent keeps any extras that the pre-login screen passed on.
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static void type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_login_mobile_number)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_psw)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** A1: phone and password sign in, the user is stored and the study-goal screen opens. */
    @Test
    public void phoneLoginStoresUserAndAsksForStudyGoal() throws Exception {
        String phone = StubServer.newPhone();
        // Creates the account on the server with a known password before the login screen is used.
        StubServer.get("/_stub/login?phone=" + phone + "&password=secret88");
        final LoginActivity login = openLogin();

        type(login, phone, "secret88");
        StubServer.idleUntil(() -> login.isFinishing());

        assertEquals("登录成功啦，看好你哟", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, ZhanToeflApp.getPhone());
        assertFalse(ZhanToeflApp.getToken().isEmpty());
        // The first broadcast the application sent after login has to carry this action.
        assertEquals("community", shadowOf(login.getApplication()).getBroadcastIntents().get(0).getAction());
        // peek leaves the intent queued, so the get that follows returns that same intent.
        StubServer.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(StudyIntentScoreActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordKeepsUserOut() throws Exception {
        String phone = StubServer.newPhone();
        StubServer.get("/_stub/login?phone=" + phone + "&password=secret88");
        LoginActivity login = openLogin();

        type(login, phone, "secret99");
        // Any toast at all marks the end of the refused request; the wait does not depend on its
        // wording.
        StubServer.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertFalse(ZhanToeflApp.isLogin());
        assertFalse(login.isFinishing());
    }

    /** The code's own checks run before any request: empty, malformed phone, short password. */
    @Test
    public void phoneAndPasswordRules() {
        LoginActivity login = openLogin();
        // The login button starts disabled while both fields are empty.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());

        // Seven digits are too short for a phone number.
        type(login, "1234567", "secret88");
        assertEquals("请输入正确的手机号哦！", ShadowToast.getTextOfLatestToast());
        // Eleven digits, but the first digit is 2, which the phone check also rejects.
        type(login, "23800000000", "secret88");
        assertEquals("请输入正确的手机号哦！", ShadowToast.getTextOfLatestToast());
        // The phone is well formed, so the five-character password is what gets rejected.
        type(login, "13800000000", "12345");
        assertEquals("我不会告诉你密码是大于6位的", ShadowToast.getTextOfLatestToast());
        // A phone made only of spaces is treated as a blank field, not as a malformed number.
        type(login, "  ", "secret88");
        assertEquals("填完空白项，就让你进入哦", ShadowToast.getTextOfLatestToast());
        assertTrue(!ZhanToeflApp.isLogin() && !login.isFinishing());
    }
}
