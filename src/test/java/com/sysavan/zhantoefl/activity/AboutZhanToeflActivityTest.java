/*
 * Follows the settings screen's about row into the about screen, building it from the captured
 * intent. It then checks that the phone row opens the dialer with the number as a tel: URI.
 */
package com.sysavan.zhantoefl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sysavan.zhantoefl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutZhanToeflActivityTest {

    @Test
    public void settingsAboutRowOpensAboutAndThePhoneRowDials() {
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.findViewById(R.id.my_toefl).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutZhanToeflActivity.class.getName(), open.getComponent().getClassName());

        AboutZhanToeflActivity about = Robolectric.buildActivity(AboutZhanToeflActivity.class, open).setup().get();
        about.findViewById(R.id.ll_my_toefl_phone).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialer and does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
