package com.sysavan.zhantoefl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeUtilTest {

    @Test
    public void todayFormats() {
        Calendar c = Calendar.getInstance();
        String day = String.format("%02d", c.get(Calendar.DAY_OF_MONTH));
        String today = String.format("%04d-%02d-%s", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, day);
        // sign-in day and the date strip's date
        assertEquals(day, TimeUtil.getNowDay());
        assertEquals(today, TimeUtil.getNowDay3());
        assertTrue(TimeUtil.getNowDate().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertTrue(TimeUtil.getNowDateT().matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}"));
        assertTrue(Math.abs(TimeUtil.dateStingYMDHMS2Long(TimeUtil.getNowDateT()) - TimeUtil.getTimeDate()) <= 1);
    }

    @Test
    public void examDateIsLocalMidnightInSeconds() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2017, Calendar.MARCH, 5);
        assertEquals(Long.valueOf(c.getTimeInMillis() / 1000), TimeUtil.dateSting2Long("2017-03-05"));
        assertNull(TimeUtil.dateSting2Long("2017年3月5日"));
    }

    @Test
    public void countdownDaysFromServerDates() {
        // HomeFragment: (exam - now) / 86400, partial days dropped
        long exam = TimeUtil.dateStingYMDHMS2Long("2017-03-15T00:00:00");
        long now = TimeUtil.dateStingYMDHMS2Long("2017-03-05T12:00:00");
        assertEquals(9, (exam - now) / 86400);
        // millis and a UTC "Z" are understood; Z is converted to local time
        assertEquals(TimeUtil.dateStingYMDHMS2Long("2017-03-05T08:00:00.000Z"),
                TimeUtil.dateStingYMDHMS2Long("2017-03-05T08:00:00Z"));
        assertEquals(Long.valueOf(0), TimeUtil.dateStingYMDHMS2Long("bad"));
    }

    @Test
    public void commentTimeShowsMonthDay() {
        assertEquals("03-05", TimeUtil.formatTimeMD("2017-03-05T08:30:00"));
        assertEquals("12-31", TimeUtil.formatTimeMD("2016-12-31T23:59:59.999"));
        assertEquals("", TimeUtil.formatTimeMD(null));
    }

    @Test
    public void filterHtmlStripsTags() {
        assertEquals("a b&amp;c", TimeUtil.filterHtml("<p>a <b>b</b>&amp;c</p><img src=\"x.png\"/>"));
        assertEquals("", TimeUtil.filterHtml(null));
    }
}
