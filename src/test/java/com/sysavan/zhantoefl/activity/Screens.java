/*
 * Helpers shared by the start, home and practice tests. They post a study goal through the app's
 * model and block until it succeeds, follow a chain of started activities by building each in
 * turn, collect the visible non-blank texts of a view tree, and render an activity to a PNG. All
 * of them run on Robolectric's main looper, and follow drains the shadow application's queue of
 * started intents.
 */
package com.sysavan.zhantoefl.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavan.zhantoefl.StubServer;

import com.sysavan.zhantoefl.bean.DataBooleanBean;
import com.sysavan.zhantoefl.listener.OnStudyTargetListener;
import com.sysavan.zhantoefl.model.StudyTargetModel;
import com.sysavan.zhantoefl.utils.TimeUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The start and home tests' ways to follow the app from screen to screen, read and draw what it shows. */
public final class Screens {

    private Screens() {
    }

    /** Posts a study goal through the app's own model: target score code and an exam date days from today. */
    public static void postStudyGoal(String token, String score, int days) throws Exception {
        Calendar exam = Calendar.getInstance();
        exam.add(Calendar.DAY_OF_MONTH, days);
        // The exam date is formatted as yyyy-MM-dd and turned into a long by the app's TimeUtil;
        // that long is sent as a decimal string.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(exam.getTime());
        // A one-element array lets the anonymous listener set a flag that the wait below can read;
        // the failure callback throws, so the test stops with the server's message.
        final boolean[] done = new boolean[1];
        new StudyTargetModel().commitStudyTarget(token, score, TimeUtil.dateSting2Long(date) + "", new OnStudyTargetListener() {
            @Override
            public void commitSuccess() {
                done[0] = true;
            }

            @Override
            public void commitFail(DataBooleanBean dataBean) {
                throw new AssertionError(dataBean.getMsg());
            }
        });
        StubServer.idleUntil(() -> done[0]);
    }

    /** Idles the app and builds every activity it starts, in order, until nothing more is started. */
    public static List<Activity> follow() {
        List<Activity> started = new ArrayList<>();
        // lastStart holds the last step in which any activity was built, so the loop can stop
        // after a quiet spell.
        int lastStart = 0;
        // Each step idles the looper by 50 ms of simulated time and sleeps 10 ms of real time. At
        // most 400 steps run, and once something has started the loop ends after more than 40
        // steps with no new start.
        for (int step = 0; step < 400; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            List<Intent> intents = new ArrayList<>();
            Intent next;
            // Each drained intent is inserted at the front, reversing the newest-first order the
            // shadow hands back, so activities are built in the order they were started.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                intents.add(0, next);
            }
            for (Intent intent : intents) {
                started.add(Robolectric.buildActivity(activityClass(intent), intent).setup().get());
                lastStart = step;
            }
            // Because the exit needs a non-empty list, the loop waits the full 400 steps for a
            // first activity.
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
            // The class is resolved from the intent's explicit component; an intent without one
            // makes getComponent() return null and fail here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Depth-first walk that skips any subtree whose root is not shown. It adds each TextView's
     * trimmed text when it is not blank, in child order.
     */
    public static void visibleTexts(View view, List<String> out) {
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

    /**
     * The decor view is measured and laid out at a fixed 1080x1920 before drawing, so it has a
     * size to draw at. Creating the parent directory lets the output go to a path such as target/.
     */
    public static void screenshot(Activity activity, File file) throws Exception {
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
