package com.sysavan.zhantoefl.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.activity.LoginBeforeActivity;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;
import com.sysavan.zhantoefl.utils.LaunchOperate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterSecondActivityTest {

    @Before
    public void setUp() {
        StubServer.ensureRunning();
    }

    /** A8: nickname, password and a cropped avatar register the checked phone. */
    @Test
    public void registerWithNicknameAndAvatar() throws Exception {
        String phone = StubServer.newPhone();
        StubServer.post("http://api.learnsite.example/user/mobile/captchaPhone", "type=new&phone=" + phone);
        String code = Accounts.captcha(phone);
        StubServer.post("http://api.learnsite.example/user/mobile/captchaPhone/check", "phone=" + phone + "&captcha=" + code);
        Activity from = Robolectric.buildActivity(LoginBeforeActivity.class).setup().get();
        LaunchOperate.openRegisterSecondActivity(from, phone, 1001, code);
        final RegisterSecondActivity second = Robolectric.buildActivity(RegisterSecondActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ShadowActivity shadow = shadowOf(second);
        assertFalse(second.findViewById(R.id.finish_btn).isEnabled());

        second.onActivityResult(120, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFF5CD18B);
        second.onActivityResult(110, Activity.RESULT_OK, new Intent(crop).putExtra("data", cropped));
        ((EditText) second.findViewById(R.id.et_reg_name)).setText("小托");
        ((EditText) second.findViewById(R.id.et_reg_psd)).setText("second1");
        second.findViewById(R.id.finish_btn).performClick();
        StubServer.idleUntil(second::isFinishing);

        assertEquals("注册完了，撒欢儿玩吧", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginBeforeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        ResponseLoginBean.UserData user = new Gson().fromJson(StubServer.post("http://api.learnsite.example/user/mobile/signin",
                "account=" + phone + "&password=second1"), ResponseLoginBean.class).getData();
        assertEquals("小托", user.getNickname());
        assertFalse(user.getAvatar().isEmpty());
    }
}
