/*
 * Checks the booking form opened from a practice report. A report is first created through the
 * server's report endpoint with an empty answer sheet, and its returned id is what the form is
 * opened for. The form must come prefilled with the signed-in phone, take a name and a level from
 * a popup, submit, broadcast the chosen value and leave that report marked booked on the server.
 */
package com.sysavan.zhantoefl.activity.bespoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.activity.MySettingActivity;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;
import com.sysavan.zhantoefl.utils.LaunchOperate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Bespoke1ActivityTest {

    @Test
    public void bookingFromAPracticeReportSendsTheFormAndBooksThatReport() throws Exception {
        String phone = StubServer.newPhone();
        ResponseLoginBean user = StubServer.signIn(phone);
        // answerSheet=%5B%5D is the URL-encoded empty JSON array []; the data field of the reply
        // carries the new report's id as a string.
        String reportId = new Gson().fromJson(StubServer.post("http://api.learnsite.example/toefl/api/mobile/common/report",
                "token=" + user.getData().getToken() + "&answerSheet=%5B%5D&type=1"), JsonObject.class)
                .get("data").getAsString();

        // MySettingActivity serves only as a host whose startActivity call Robolectric records.
        MySettingActivity host = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        LaunchOperate.openBespoke1Activity(host, "myPractiseReport", reportId);
        Intent open = shadowOf(host).getNextStartedActivity();
        final Bespoke1Activity form = Robolectric.buildActivity(Bespoke1Activity.class, open).setup().get();
        // The phone field is prefilled from the signed-in account, so it must equal the number
        // passed to signIn.
        assertEquals(phone, ((EditText) form.findViewById(R.id.et_usertel)).getText().toString());

        ((EditText) form.findViewById(R.id.et_username)).setText("李雷");
        form.findViewById(R.id.et_userlevel).performClick();
        // The level chooser is a PopupWindow, reached through the application shadow's latest
        // popup rather than through the form's own views.
        PopupWindow levels = shadowOf(form.getApplication()).getLatestPopupWindow();
        levels.getContentView().findViewById(R.id.level_2).performClick();
        assertEquals("通过大学英语四级", ((TextView) form.findViewById(R.id.et_userlevel)).getText().toString());

        form.findViewById(R.id.tv_bespoke).performClick();
        // Submission is asynchronous; the form finishing marks that the server's answer was
        // handled.
        StubServer.idleUntil(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // get(0) takes the first broadcast sent in this test, whose data extra must be "2".
        assertEquals("2", shadowOf(form.getApplication()).getBroadcastIntents().get(0).getStringExtra("data"));

        // The check matches the server's JSON text literally, space after the colon included, so a
        // change in its formatting breaks it.
        assertTrue(StubServer.fetch("http://api.learnsite.example/toefl/api/mobile/common/report/list?token="
                + user.getData().getToken()).contains("\"isBooked\": \"1\""));
    }
}
