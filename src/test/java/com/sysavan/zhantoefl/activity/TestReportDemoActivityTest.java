/*
 * Checks that the demo report screen, built with no extras, shows four fixed section scores, their
 * total and a background chosen by the band the total falls in. The local test server is made sure
 * to be running once, before any test in the class.
 */
package com.sysavan.zhantoefl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestReportDemoActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    @Test
    public void demoReportShowsFixedScoresTheirTotalAndBand() {
        TestReportDemoActivity activity = Robolectric.buildActivity(TestReportDemoActivity.class).setup().get();
        assertEquals("17分", text(activity, R.id.tv_report_speaking));
        assertEquals("20分", text(activity, R.id.tv_report_reading));
        assertEquals("25分", text(activity, R.id.tv_report_listening));
        assertEquals("23分", text(activity, R.id.tv_report_writing));
        // 85 is the sum 17 + 20 + 25 + 23 of the four section scores above, shown without the
        // suffix those labels carry.
        assertEquals("85", text(activity, R.id.tv_report_number));
        // The total 85 falls in the 81 to 86 band, so the frame's background must be created from
        // that band's mipmap; the check compares resource ids, not pixels.
        assertEquals(R.mipmap.report_number81_86, shadowOf(activity.findViewById(R.id.fl_report_total_score)
                .getBackground()).getCreatedFromResId());
    }

    /**
     * Reads a view's text as a String; a view with that id that is not a TextView fails with
     * ClassCastException.
     */
    private static String text(TestReportDemoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
