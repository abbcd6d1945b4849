package com.sysavan.zhantoefl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;
import com.sysavan.zhantoefl.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

    private static void logInOffline() {
        ZhanToeflApp.login(new Gson().fromJson(
                "{\"code\":\"0\",\"data\":{\"token\":\"t1\",\"nickname\":\"小明\",\"phone\":\"13800000001\"}}",
                ResponseLoginBean.class));
    }

    @Test
    public void logoutLeavesForLoginBeforeAndTellsTheMainScreen() {
        logInOffline();
        MySettingActivity activity = Robolectric.buildActivity(MySettingActivity.class).setup().get();

        activity.findViewById(R.id.my_loginout).performClick();

        assertFalse(ZhanToeflApp.isLogin());
        assertEquals(LoginBeforeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("mianLoadData", last.getAction());
        assertEquals("4", last.getStringExtra("data"));
    }

    @Test
    public void pushSwitchStopsAndResumesJPushAndIsRememberedAcrossVisits() {
        MySettingActivity activity = Robolectric.buildActivity(MySettingActivity.class).setup().get();

        activity.findViewById(R.id.my_push).performClick();
        assertTrue(JPushInterface.isPushStopped(activity));
        assertFalse(PreferenceUtils.getPrefBoolean(activity, "Push", true));

        // a later visit reads the stored state, and the next tap resumes delivery
        MySettingActivity again = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        again.findViewById(R.id.my_push).performClick();
        assertFalse(JPushInterface.isPushStopped(again));
        assertTrue(PreferenceUtils.getPrefBoolean(again, "Push", false));
    }
}
