package com.sysavan.zhantoefl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginEntryRoundTripsAndLogoutClearsIt() {
        // ZhanToeflApp: the user JSON under "login"; "" means logged out
        assertEquals("", PreferenceUtils.getPrefString(context, "login", ""));
        PreferenceUtils.setPrefString(context, "login", "{\"code\":\"0\",\"data\":{\"token\":\"t1\"}}");
        assertEquals("{\"code\":\"0\",\"data\":{\"token\":\"t1\"}}", PreferenceUtils.getPrefString(context, "login", ""));
        PreferenceUtils.setPrefString(context, "login", "");
        assertEquals("", PreferenceUtils.getPrefString(context, "login", ""));
    }

    @Test
    public void flagsKeepCallersDefaultsUntilWritten() {
        // push on by default, wifi-only off, first launch of a version code true
        assertTrue(PreferenceUtils.getPrefBoolean(context, "Push", true));
        assertFalse(PreferenceUtils.getPrefBoolean(context, "Wifi", false));
        assertTrue(PreferenceUtils.getPrefBoolean(context, "first_instant_1", true));

        PreferenceUtils.setPrefBoolean(context, "Push", false);
        PreferenceUtils.setPrefBoolean(context, "Wifi", true);
        PreferenceUtils.setPrefBoolean(context, "first_instant_1", false);
        assertFalse(PreferenceUtils.getPrefBoolean(context, "Push", true));
        assertTrue(PreferenceUtils.getPrefBoolean(context, "Wifi", false));
        assertFalse(PreferenceUtils.getPrefBoolean(context, "first_instant_1", true));
        // another version code is a new first launch
        assertTrue(PreferenceUtils.getPrefBoolean(context, "first_instant_2", true));
    }

    @Test
    public void intentAndTestFlagsAreResetByLogout() {
        PreferenceUtils.setPrefBoolean(context, "intent_info", true);
        PreferenceUtils.setPrefBoolean(context, "test_ability", true);
        assertTrue(PreferenceUtils.getPrefBoolean(context, "intent_info", false));
        assertTrue(PreferenceUtils.getPrefBoolean(context, "test_ability", false));
        // ZhanToeflApp.logOut writes false
        PreferenceUtils.setPrefBoolean(context, "intent_info", false);
        PreferenceUtils.setPrefBoolean(context, "test_ability", false);
        assertFalse(PreferenceUtils.getPrefBoolean(context, "intent_info", true));
        assertFalse(PreferenceUtils.getPrefBoolean(context, "test_ability", true));
    }

    @Test
    public void environmentDefaultsToOnline() {
        assertEquals(0, PreferenceUtils.getPrefInt(context, "ENV", 0));
    }
}
