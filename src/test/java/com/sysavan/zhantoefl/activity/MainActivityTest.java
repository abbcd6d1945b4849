/*
 * Checks that the main screen's bottom tabs and its pager stay in step in both directions. Back
 * must be pressed twice to exit, with a toast and no finish after the first press. Exiting sends
 * an event that the stub server records under its cps path.
 */
package com.sysavan.zhantoefl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    @Test
    public void tabsAndPagesStayInStepAndTwoBacksExitWithCps() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        RadioGroup tabs = main.findViewById(R.id.tab_rg_menu);
        assertEquals(R.id.tab_rb_1, tabs.getCheckedRadioButtonId());
        assertEquals("首页", ((RadioButton) main.findViewById(R.id.tab_rb_1)).getText().toString());

        main.findViewById(R.id.tab_rb_3).performClick();
        // Tabs map to zero-based pages, so the third tab is page 2.
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.tab_rb_2).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Paging in code must move the checked tab back to the first tab.
        pager.setCurrentItem(0);
        assertEquals(R.id.tab_rb_1, tabs.getCheckedRadioButtonId());

        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The cps record is parsed by Gson into plain objects and searched as a string, since only
        // the presence of the close-app entry matters.
        StubServer.idleUntil(() -> new Gson().fromJson(StubServer.get("/_stub/cps"), Object.class).toString().contains("关闭app"));
    }
}
