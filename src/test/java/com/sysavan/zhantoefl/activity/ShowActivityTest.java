package com.sysavan.zhantoefl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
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
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity show = Robolectric.buildActivity(ShowActivity.class, launch).setup().get();
        assertEquals(ShowActivity.class.getName(), launch.getComponent().getClassName());
        List<Activity> screens = follow(show);
        Activity splash = screens.get(screens.size() - 1);
        assertEquals(SplashActivity.class, splash.getClass());
        ViewPager pager = splash.findViewById(R.id.pager);
        for (int page = 1; page < 3; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        splash.findViewById(R.id.skip_btn).performClick();
        screens = follow(splash);
        Activity top = screens.get(screens.size() - 1);
        assertEquals(MainActivity.class, screens.get(0).getClass());
        assertEquals(AbilityTestStartActivity.class, top.getClass());

        List<String> texts = new ArrayList<>();
        visibleTexts(top.getWindow().getDecorView(), texts);
        System.out.println("Start screen: " + top.getClass().getName() + " over " + screens.get(0).getClass().getName());
        System.out.println("Visible texts: " + String.join(" | ", texts).replace('\n', ' '));
        assertTrue(texts.size() > 0);
        screenshot(top, new File("target/start-screen.png"));
        screenshot(screens.get(0), new File("target/main-screen.png"));
    }

    /** Idles the app and builds every activity it starts, in order, until nothing more is started. */
    static List<Activity> follow(Activity from) {
        List<Activity> started = new ArrayList<>();
        int lastStart = 0;
        for (int step = 0; step < 400; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            List<Intent> intents = new ArrayList<>();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                intents.add(0, next);
            }
            for (Intent intent : intents) {
                started.add(Robolectric.buildActivity(activityClass(intent), intent).setup().get());
                lastStart = step;
            }
            if (!started.isEmpty() && step - lastStart > 40) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return started;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void visibleTexts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), out);
            }
        }
    }

    static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
