/*
 * Checks what ZhanToeflApp's start leaves behind once Robolectric has created the application: the
 * static context, an initialised image loader, the HTML template, a non-empty push registration id
 * and push running. It then stores Push as false and starts the app again.
 */
package com.sysavan.zhantoefl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhantoefl.markdown.HtmlFactory;
import com.sysavan.zhantoefl.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class ZhanToeflAppTest {

    /** The app's start sets up images, HTML styles and push; a stored "Push" off keeps push stopped at the next start. */
    @Test
    public void startSetsUpServicesAndFollowsThePushSetting() {
        ZhanToeflApp app = (ZhanToeflApp) RuntimeEnvironment.getApplication();
        assertEquals(app, ZhanToeflApp.getContext());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(HtmlFactory.form_doc_start);
        assertFalse(ZhanToeflApp.registrationId.isEmpty());
        assertFalse(JPushInterface.isPushStopped(app));

        PreferenceUtils.setPrefBoolean(app, "Push", false);
        // onCreate is called a second time by hand so that the stored Push=false is read at start.
        // Push must then be stopped.
        app.onCreate();
        assertTrue(JPushInterface.isPushStopped(app));
    }
}
