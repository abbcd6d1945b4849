// Stand-in for the Umeng social SDK's share builder: a share to a configured platform succeeds, answered on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMImage image;
    private String text, title, targetUrl;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    /** A web share needs a configured platform and a link; anything else answers onError. */
    public void share() {
        // This stub only checks the platform's key and the link before it answers; it never opens
        // the platform's app, unlike the Umeng SDK, and the text, title and image are never used.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (platform == null || !PlatformConfig.isConfigured(platform)) {
                    listener.onError(platform, new IllegalStateException(platform + " is not configured"));
                } else if (TextUtils.isEmpty(targetUrl)) {
                    listener.onError(platform, new IllegalArgumentException("no link to share"));
                } else {
                    listener.onResult(platform);
                }
            }
        });
    }
}
