/*
 * Follows the launcher entry point through its routing. A new user sees the intro and lands on the
 * ability test's start screen over the main screen. Signed-in users are routed by the study goal
 * and ability test state held on the stub server. route() clears the first-launch flag for the
 * current version and collects the activities the entry screen starts before it finishes.
 */
package com.sysavan.zhantoefl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.network.NetWorkerRetrofit;
import com.sysavan.zhantoefl.utils.PreferenceUtils;
import com.sysavan.zhantoefl.utils.VersionUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    /** The start: a new user opens the app, pages through the intro, skips, and lands on the ability test's entry. */
    @Test
    public void newUserReachesTheAbilityTestOverTheMainScreen() throws Exception {
        // The launch intent comes from the merged manifest, so this confirms which activity is
        // declared as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(ShowActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(ShowActivity.class, launch).setup();

        // follow builds each started activity in turn; the intro screen is the last one started.
        List<Activity> screens = Screens.follow();
        Activity splash = screens.get(screens.size() - 1);
        assertEquals(SplashActivity.class, splash.getClass());
        ViewPager pager = splash.findViewById(R.id.pager);
        // Pages 1 and 2 are visited in turn, idling after each so page-change callbacks run before
        // skip is pressed.
        for (int page = 1; page < 3; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        splash.findViewById(R.id.skip_btn).performClick();

        screens = Screens.follow();
        Activity top = screens.get(screens.size() - 1);
        assertEquals(MainActivity.class, screens.get(0).getClass());
        assertEquals(AbilityTestStartActivity.class, top.getClass());

        List<String> texts = new ArrayList<>();
        Screens.visibleTexts(top.getWindow().getDecorView(), texts);
        System.out.println("Start screen: " + top.getClass().getName() + " over " + screens.get(0).getClass().getName());
        System.out.println("Visible texts: " + String.join(" | ", texts).replace('\n', ' '));
        assertTrue(texts.size() > 0);
        Screens.screenshot(top, new File("target/start-screen.png"));
        // the second launch of this version no longer shows the intro
        assertEquals(Arrays.asList(MainActivity.class.getName(), AbilityTestStartActivity.class.getName()), route());
    }

    @Test
    public void loggedInWithoutStudyGoalIsAskedForIt() throws Exception {
        StubServer.signIn(StubServer.newPhone());
        assertEquals(Arrays.asList(MainActivity.class.getName(), StudyIntentScoreActivity.class.getName()), route());
    }

    @Test
    public void loggedInWithGoalButNoTestIsSentToTheTestThenWithTestToMain() throws Exception {
        String token = StubServer.signIn(StubServer.newPhone()).getData().getToken();
        // Target score code "2" with an exam date 30 days ahead. The ability test is still
        // missing, so routing stops at its start screen.
        Screens.postStudyGoal(token, "2", 30);
        assertEquals(Arrays.asList(MainActivity.class.getName(), AbilityTestStartActivity.class.getName()), route());

        // Posts ability test scores through the app's Retrofit client and blocks on the result.
        // After that, routing goes only to the main screen.
        NetWorkerRetrofit.builder().postAbilityTestResult(token,
                "{\"reading\":20,\"listening\":21,\"speaking\":18,\"writing\":19}", "{}").toBlocking().first();
        assertEquals(Arrays.asList(MainActivity.class.getName()), route());
        assertTrue(PreferenceUtils.getPrefBoolean(ZhanToeflApp.getContext(), "intent_info", false));
    }

    /** Launches ShowActivity past its first launch and returns the activities it opens, in order. */
    private static List<String> route() throws Exception {
        // Setting first_instant_<versionCode> to false makes the entry screen treat this as a
        // repeat launch of the installed version.
        PreferenceUtils.setPrefBoolean(ZhanToeflApp.getContext(),
                "first_instant_" + VersionUtils.getVersionCode(ZhanToeflApp.getContext()), false);
        final Activity show = Robolectric.buildActivity(ShowActivity.class).setup().get();
        // The entry screen finishes after starting its targets, so its finishing state marks the
        // end of routing.
        StubServer.idleUntil(show::isFinishing);
        List<String> opened = new ArrayList<>();
        // Started intents come back newest first and are inserted at the front, giving the list in
        // start order.
        for (Intent next; (next = shadowOf(show).getNextStartedActivity()) != null; ) {
            opened.add(0, next.getComponent().getClassName());
        }
        return opened;
    }
}
