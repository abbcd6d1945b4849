/*
 * Checks that the three-page intro opens the app only from its last page. Tapping the open area on
 * page 0 leaves the screen running. On page 2 the same tap finishes it and starts the main screen
 * and then the ability test's start screen.
 */
package com.sysavan.zhantoefl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sysavan.zhantoefl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Only the third intro page opens the app on a tap: main screen with the ability test on top. */
    @Test
    public void tapOnTheLastPageOpensMainWithTheTestOnTop() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        currentPage(pager).findViewById(R.id.rl_openapp).performClick();
        assertFalse(splash.isFinishing());

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        currentPage(pager).findViewById(R.id.rl_openapp).performClick();
        assertTrue(splash.isFinishing());
        // getNextStartedActivity returns the latest start first, so the test start screen is read
        // before the main screen.
        assertEquals(AbilityTestStartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static View currentPage(ViewPager pager) {
        int page = pager.getCurrentItem();
        return splashPage(pager, page);
    }

    /**
     * Finds the child whose left edge equals page times the pager width. It throws when that page
     * is not attached, since a ViewPager keeps only pages near the current one laid out.
     */
    private static View splashPage(ViewPager pager, int page) {
        // pages are laid out side by side: the current one sits at scrollX
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == page * pager.getWidth()) {
                return child;
            }
        }
        throw new AssertionError("page " + page + " not laid out");
    }
}
