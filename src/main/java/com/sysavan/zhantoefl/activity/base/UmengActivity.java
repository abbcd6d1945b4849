package com.sysavan.zhantoefl.activity.base;

import android.support.v7.app.AppCompatActivity;

/**
 * 界面的根Activity（统计入口）。
 */
public class UmengActivity extends AppCompatActivity {
}
