/*
 * Drives the settings screen under Robolectric to check that the push toggle both stops or resumes
 * JPush delivery and stores its state under the "Push" preference. A second instance of the screen
 * starts from that stored value, so its first tap flips delivery back on.
 */
package com.sysavan.zhantoefl.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

    @Test
    public void pushSwitchStopsAndResumesJPushAndIsRememberedAcrossVisits() {
        MySettingActivity activity = Robolectric.buildActivity(MySettingActivity.class).setup().get();

        activity.findViewById(R.id.my_push).performClick();
        assertTrue(JPushInterface.isPushStopped(activity));
        // The default of true means this check passes only if the tap actually wrote false; the
        // later read defaults to false for the same reason.
        assertFalse(PreferenceUtils.getPrefBoolean(activity, "Push", true));

        // a later visit reads the stored state, and the next tap resumes delivery
        MySettingActivity again = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        again.findViewById(R.id.my_push).performClick();
        assertFalse(JPushInterface.isPushStopped(again));
        assertTrue(PreferenceUtils.getPrefBoolean(again, "Push", false));
    }
}
