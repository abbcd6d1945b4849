/*
 * Checks the three exits of the ability-test start screen. Skip only closes the screen, the demo
 * button opens the sample report, and start opens the test and closes itself. Each case uses a
 * freshly built activity, because skip and start finish the instance they are tapped on.
 */
package com.sysavan.zhantoefl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbilityTestStartActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    @Test
    public void skipClosesDemoOpensSampleReportStartOpensTheTest() {
        AbilityTestStartActivity skip = Robolectric.buildActivity(AbilityTestStartActivity.class).setup().get();
        skip.findViewById(R.id.tv_skip_ability_judge).performClick();
        assertTrue(skip.isFinishing());

        AbilityTestStartActivity demo = Robolectric.buildActivity(AbilityTestStartActivity.class).setup().get();
        demo.findViewById(R.id.btn_demo_report).performClick();
        // getNextStartedActivity reads the launches recorded for this instance only, so the other
        // instances' launches cannot satisfy the check.
        Intent next = shadowOf(demo).getNextStartedActivity();
        assertEquals(TestReportDemoActivity.class.getName(), next.getComponent().getClassName());

        AbilityTestStartActivity start = Robolectric.buildActivity(AbilityTestStartActivity.class).setup().get();
        start.findViewById(R.id.btn_start_ability_judge).performClick();
        next = shadowOf(start).getNextStartedActivity();
        assertEquals(AbilityTestActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
