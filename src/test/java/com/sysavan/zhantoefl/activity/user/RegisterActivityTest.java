/*
 * Tests registration, password reset and phone binding through the register screens, using
 * captchas read back from StubServer's inbox. Helpers chain the steps in order: open the register
 * screen, request a captcha and wait for the first countdown tick, submit the code and build the
 * next screen, then submit a password and return the intent that followed. Every register screen
 * built here is added to a static list and destroyed after each test, so its countdown timer
 * stops. Other tests build BindPhoneSecondActivity directly with the extras the chain would pass:
 * resetId, mobileNumber and regCode.
 */
package com.sysavan.zhantoefl.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.activity.LoginBeforeActivity;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** Registration screens built by a test; destroyed after it, so their captcha timers stop. */
    private static final List<ActivityController<RegisterActivity>> BUILT = new ArrayList<>();

    @Before
    public void setUp() {
        StubServer.ensureRunning();
    }

    @After
    public void destroyRegistrationScreens() {
        for (ActivityController<RegisterActivity> c : BUILT) {
            // Destroying the screen stops its captcha timer; see the field comment.
            c.destroy();
        }
        BUILT.clear();
    }

    private static RegisterActivity register(Intent intent) {
        // Every register screen has to pass through here, or its timer would outlive the test.
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class, intent).setup();
        BUILT.add(c);
        return c.get();
    }

    private static RegisterActivity openFrom(android.app.Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        return register(next);
    }

    private static void text(android.app.Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Asks for a captcha and waits for the countdown's first tick. */
    private static void requestCaptcha(final RegisterActivity reg, String phone) throws Exception {
        text(reg, R.id.et_reg_mobile_number, phone);
        reg.findViewById(R.id.btn_obtain_code).performClick();
        // The countdown starts at 60, so a label containing 59 means the request succeeded and the
        // first tick has run.
        StubServer.idleUntil(() -> ((Button) reg.findViewById(R.id.btn_obtain_code)).getText().toString().contains("59"));
    }

    /** Types the captcha, checks it, and opens the screen the register screen hands on to. */
    private static <T extends Activity> T checkCaptcha(final RegisterActivity reg, String code, Class<T> screen) throws Exception {
        text(reg, R.id.et_reg_code, code);
        reg.findViewById(R.id.btn_obtain_next_code).performClick();
        // The register screen finishes only after the code is accepted.
        StubServer.idleUntil(() -> reg.isFinishing());
        Intent next = shadowOf(reg).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static Intent finishPassword(final Activity second, String password) throws Exception {
        text(second, R.id.et_reg_psd, password);
        second.findViewById(R.id.finish_btn).performClick();
        StubServer.idleUntil(() -> second.isFinishing());
        // Returns the screen that followed, so callers can check where the flow ends up.
        return shadowOf(second).getNextStartedActivity();
    }

    /** A3, A8: register with a captcha from the inbox, then a nickname, password and cropped avatar; the account signs in. */
    @Test
    public void registerWithCaptcha() throws Exception {
        String phone = StubServer.newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity reg = openFrom(login, R.id.tv_register_user);
        requestCaptcha(reg, phone);
        RegisterSecondActivity second = checkCaptcha(reg, Accounts.captcha(phone), RegisterSecondActivity.class);
        // Request code 120 delivers the picked image directly, which makes the screen start a crop
        // request.
        second.onActivityResult(120, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        Intent crop = shadowOf(second).getNextStartedActivityForResult().intent;
        second.onActivityResult(110, Activity.RESULT_OK,
                new Intent(crop).putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        text(second, R.id.et_reg_name, "小托");

        Intent next = finishPassword(second, "newpass1");

        assertEquals("注册完了，撒欢儿玩吧", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginBeforeActivity.class.getName(), next.getComponent().getClassName());
        // Signing in with the new password proves the account exists and lets the nickname and
        // avatar be read back.
        ResponseLoginBean.UserData user = StubServer.signIn(phone, "newpass1").getData();
        assertEquals("小托", user.getNickname());
        assertFalse(user.getAvatar().isEmpty());
    }

    /** A4: reset the password from the login screen's "forgot" link. */
    @Test
    public void resetPassword() throws Exception {
        String phone = StubServer.newPhone();
        // Creates the account with its old password, so that the reset has something to replace.
        StubServer.get("/_stub/login?phone=" + phone + "&password=oldpass1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity reg = openFrom(login, R.id.tv_register_forget_pwd);
        // The agreement section stays hidden when the screen is opened from the forgot-password
        // link.
        assertFalse(reg.findViewById(R.id.agreement_layout).isShown());
        requestCaptcha(reg, phone);
        BindPhoneSecondActivity second = checkCaptcha(reg, Accounts.captcha(phone), BindPhoneSecondActivity.class);

        Intent next = finishPassword(second, "newpass2");

        assertEquals("新的通关口令已生效,速速试用吧", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginBeforeActivity.class.getName(), next.getComponent().getClassName());
        // A code of "0" in the sign-in reply means the new password was accepted.
        assertTrue(StubServer.post("http://api.learnsite.example/user/mobile/signin", "account=" + phone + "&password=newpass2")
                .matches(".*\"code\"\\s*:\\s*\"0\".*"));
    }

    @Test
    public void wrongCaptchaStaysOnScreen() throws Exception {
        String phone = StubServer.newPhone();
        final RegisterActivity reg = register(new Intent().putExtra("resetId", 1001));
        requestCaptcha(reg, phone);
        // Picks a six-digit code different from the real one. If the real one were 000000, 111111
        // is used instead.
        String wrong = Accounts.captcha(phone).equals("000000") ? "111111" : "000000";
        text(reg, R.id.et_reg_code, wrong);
        reg.findViewById(R.id.btn_obtain_next_code).performClick();
        StubServer.idleUntil(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void malformedPhoneGetsNoCaptcha() throws Exception {
        RegisterActivity reg = register(new Intent().putExtra("resetId", 1001));
        // Ten digits, one short of a valid number.
        text(reg, R.id.et_reg_mobile_number, "1380000000");
        reg.findViewById(R.id.btn_obtain_code).performClick();
        assertEquals("请正确输入您的手机号", ShadowToast.getTextOfLatestToast());
        // The field stays enabled because no countdown started.
        assertTrue(reg.findViewById(R.id.et_reg_mobile_number).isEnabled());
    }

    /** The resend button stays locked for 60 one-second ticks, then the number can be changed again. */
    @Test
    public void captchaCountdownLasts60Seconds() throws Exception {
        RegisterActivity reg = register(new Intent().putExtra("resetId", 1001));
        requestCaptcha(reg, StubServer.newPhone());
        // The countdown's timer thread posts one tick a second; hand the ticks on here instead of waiting.
        ((Timer) ReflectionHelpers.getField(reg, "timer")).cancel();
        // Runs any tick the timer had already posted before it was cancelled.
        shadowOf(Looper.getMainLooper()).idle();
        Handler ticks = ReflectionHelpers.getField(reg, "handler");
        Button button = reg.findViewById(R.id.btn_obtain_code);
        String label = button.getText().toString();
        // Works out how many ticks have already run from the number in brackets. A label ending in
        // "(59)" gives 1; if a second tick had slipped in, "(58)" gives 2.
        int seconds = 60 - Integer.parseInt(label.substring(label.indexOf('(') + 1, label.indexOf(')')));
        while (!button.isEnabled()) {
            // The label always shows the seconds left, 60 minus the ticks run so far, while the
            // number field stays locked.
            assertEquals("重获验证码\n(" + (60 - seconds) + ")", button.getText().toString());
            assertFalse(reg.findViewById(R.id.et_reg_mobile_number).isEnabled());
            // Each message with what=600, once the looper runs it, advances the countdown by one,
            // as the label check on the next pass requires.
            ticks.sendEmptyMessage(600);
            shadowOf(Looper.getMainLooper()).idle();
            seconds++;
        }
        // Starting from 1, the loop runs 59 times, so the button unlocks after exactly 60 ticks.
        assertEquals(60, seconds);
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
        assertTrue(reg.findViewById(R.id.et_reg_mobile_number).isEnabled());
    }

    /** A captcha the stand-in never sent: the reset, the binding and the registration are refused and not shown as done. */
    @Test
    public void refusedRequestsStayOnScreen() throws Exception {
        String phone = StubServer.newPhone();
        // Registers this phone first, so the case with resetId 1002 uses an existing account.
        StubServer.signIn(phone);
        // Each case gives the resetId, the phone and the toast expected when the request is
        // refused.
        String[][] cases = {{"1002", phone, "网络错误"}, {"1003", StubServer.newPhone(), "网络错误"},
                {"1001", StubServer.newPhone(), "注册失败，请重试！"}};
        for (final String[] c : cases) {
            // Clearing toasts stops the previous case's toast from satisfying this case's wait.
            ShadowToast.reset();
            final BindPhoneSecondActivity second = Robolectric.buildActivity(BindPhoneSecondActivity.class, new Intent()
                    .putExtra("mobileNumber", c[1]).putExtra("regCode", "1").putExtra("resetId", Integer.parseInt(c[0])))
                    .setup().get();
            text(second, R.id.et_reg_psd, "newpass3");
            second.findViewById(R.id.finish_btn).performClick();
            StubServer.idleUntil(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(c[0], second.isFinishing());
        }
    }

    @Test
    public void shortPasswordIsNotSent() throws Exception {
        BindPhoneSecondActivity second = Robolectric.buildActivity(BindPhoneSecondActivity.class,
                new Intent().putExtra("mobileNumber", StubServer.newPhone()).putExtra("regCode", "1").putExtra("resetId", 1002))
                .setup().get();
        text(second, R.id.et_reg_psd, "ab#c12");
        // The input filter removes the '#', which leaves five characters.
        assertEquals("abc12", ((EditText) second.findViewById(R.id.et_reg_psd)).getText().toString());
        second.findViewById(R.id.finish_btn).performClick();
        // The filtered five-character password fails the length check before any request is sent.
        assertEquals("我不会告诉你密码是大于6位的", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
    }
}
