/*
 * Checks LaunchOperate.openMeiqiaA from the settings screen. Without storage permission, the first
 * call only asks for it. Once the permission is granted, the second call starts
 * MQConversationActivity carrying the signed-in user's info.
 */
package com.sysavan.zhantoefl.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.google.gson.Gson;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.sysavan.zhantoefl.activity.MySettingActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MeiqiaChatTest {

    @Test
    public void chatAsksForStorageFirstThenOpensWithTheUsersName() {
        // Signs in with a parsed login answer, so the chat can take the nickname 小明.
        ZhanToeflApp.login(new Gson().fromJson(
                "{\"code\":\"0\",\"data\":{\"token\":\"t1\",\"nickname\":\"小明\",\"phone\":\"13800000001\"}}",
                ResponseLoginBean.class));
        MySettingActivity activity = Robolectric.buildActivity(MySettingActivity.class).setup().get();

        LaunchOperate.openMeiqiaA(activity);
        // The request asks for write access to external storage as the first permission in its
        // list.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // the system's permission dialog opens, not the chat
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same call is made again after the grant, and this time it opens the chat.
        LaunchOperate.openMeiqiaA(activity);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
        // Client info travels as a serialized map, and its name is the nickname from the login.
        Map<?, ?> info = (Map<?, ?>) chat.getSerializableExtra(MQConversationActivity.CLIENT_INFO);
        assertEquals("小明", info.get("name"));
        // Only the length of the client id, 32 characters, is checked.
        assertEquals(32, ((String) info.get("clientid")).length());
    }
}
