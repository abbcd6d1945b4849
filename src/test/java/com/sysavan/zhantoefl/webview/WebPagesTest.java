/*
 * Exercises two web screens. The agreement test opens WebAgreementActivity through LaunchOperate
 * and checks its title. It also checks that the web view loads the bundled agreement.html asset
 * and that the back icon finishes the page. The bridge test opens ZhikeWebViewActivity with a URL
 * extra and calls its android JavaScript interface as page script would. As a guest, isLogin
 * answers false and getToken opens LoginBeforeActivity; after a login, both answer through
 * javascript: URLs.
 */
package com.sysavan.zhantoefl.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.LoginBeforeActivity;
import com.sysavan.zhantoefl.activity.MySettingActivity;
import com.sysavan.zhantoefl.activity.ZhikeWebViewActivity;
import com.sysavan.zhantoefl.activity.user.WebAgreementActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;
import com.sysavan.zhantoefl.utils.LaunchOperate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void agreementLinkShowsTheBundledAgreementUnderItsTitle() throws Exception {
        MySettingActivity host = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        LaunchOperate.openWebAgreementActivity(host);
        // The shadow only records the launch, and the test builds the activity from that intent.
        Intent open = shadowOf(host).getNextStartedActivity();
        WebAgreementActivity page = Robolectric.buildActivity(WebAgreementActivity.class, open).setup().get();

        assertEquals("使用条款", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        // getLastLoadedUrl reports the last URL the view was asked to load.
        String url = shadowOf((ZhikeWebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/agreement.html", url);
        try (InputStream in = page.getAssets().open("agreement.html");
             Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            assertTrue(s.next().contains("用户使用条款"));
        }
        page.findViewById(R.id.left_iv).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeAnswersIsLoginAndGetTokenThroughJavascript() {
        // The page URL goes in URL_EXTRA and must be loaded unchanged.
        Intent open = new Intent().putExtra(ZhikeWebViewActivity.URL_EXTRA, "http://www.learnsite.example/promo");
        ZhikeWebViewActivity page = Robolectric.buildActivity(ZhikeWebViewActivity.class, open).setup().get();
        ShadowWebView web = shadowOf((ZhikeWebView) page.findViewById(R.id.webview));
        assertEquals("http://www.learnsite.example/promo", web.getLastLoadedUrl());
        JavascriptInterFace bridge = (JavascriptInterFace) web.getJavascriptInterface("android");

        bridge.isLogin();
        // Runs the queued main-thread work so the JavaScript answer has been loaded before the URL
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:isLogin('false')", web.getLastLoadedUrl());
        // a page asking for the token of a guest gets the login screen instead
        bridge.getToken();
        assertEquals(LoginBeforeActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // A login with token tok42 flips both answers, and the token comes back quoted inside the
        // script call.
        ZhanToeflApp.login(new Gson().fromJson("{\"code\":\"0\",\"data\":{\"token\":\"tok42\"}}",
                ResponseLoginBean.class));
        bridge.isLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:isLogin('true')", web.getLastLoadedUrl());
        bridge.getToken();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:getToken('tok42')", web.getLastLoadedUrl());
    }
}
