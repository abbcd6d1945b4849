package com.sysavan.zhantoefl.activity.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * 界面的根Activity，提供免强转的 getViewById。
 */
public class UmengActivity extends AppCompatActivity {

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }
}
