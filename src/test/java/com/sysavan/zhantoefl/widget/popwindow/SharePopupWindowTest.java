/*
 * Checks the share panel of CalendarActivity. The share label shows a SharePopupWindow, and
 * clicking its WeChat item closes the panel. Once the main looper runs, the 分享成功 toast appears.
 */
package com.sysavan.zhantoefl.widget.popwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.CalendarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {

    @Test
    public void calendarShareOpensThePanelAndSharingToWechatSucceeds() {
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        calendar.findViewById(R.id.tv_calendar_share).performClick();

        // The shadow application tracks the latest popup window, so the panel is found without any
        // reference from the activity.
        PopupWindow panel = shadowOf(calendar.getApplication()).getLatestPopupWindow();
        assertTrue(panel instanceof SharePopupWindow);
        assertTrue(panel.isShowing());
        panel.getContentView().findViewById(R.id.iv_share_wechat).performClick();
        assertFalse(panel.isShowing());
        // Runs the queued main-thread work before the toast text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
