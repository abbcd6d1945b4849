package com.sysavan.zhantoefl.model;

import com.sysavan.zhantoefl.app.ZhanToeflApp;

import okhttp3.FormBody;

/**
 * Holds video progress helpers.
 */
public class UpdateVideoModel {

    /**
     * Progress is always sent as 100 with type "1"; sectionId does not go into the form.
     */
    public static void saveVideoProgress(String sectionId, String srvId) {
        // Only builds the progress form; no request is sent with it
        new FormBody.Builder()
                .add("token", ZhanToeflApp.getToken())
                .add("type", "1")
                .add("progress", "100")
                .add("srvId", srvId)
                .build();
    }
}
