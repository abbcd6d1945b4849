/*
 * Settings screen with two switch rows (Wi-Fi and push), an about link and a logout row. Each
 * switch keeps its state in a GlobalParams flag and copies it to preferences under "Wifi" or
 * "Push". It shows that state as a right-hand drawable through setDrawableRightImg. onResume
 * reloads both flags from preferences and redraws them, so the views found in onCreate must exist
 * before the first resume. Logout acts only while ZhanToeflApp reports a logged-in user.
 */
package com.sysavan.zhantoefl.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.constant.GlobalParams;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.PreferenceUtils;
import com.sysavan.zhantoefl.utils.ToastUtils;

public class MySettingActivity extends BaseActivity {

    /**
     * These rows act as switches; their on/off state lives in the GlobalParams flags and is shown
     * only as the right compound drawable, not held by the view.
     */
    private TextView mWifi;
    private TextView mPush;
    private TextView mToefl;
    private TextView mLoginOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        setListener();
    }

    /**
     * Must run before setListener and onResume, because both dereference these fields right away.
     */
    private void initViews(){
        mWifi = (TextView) findViewById(R.id.my_wifi);
        mPush = (TextView) findViewById(R.id.my_push);
        mToefl = (TextView) findViewById(R.id.my_toefl);
        mLoginOut = (TextView) findViewById(R.id.my_loginout);
    }

    private void setListener(){
        mWifi.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Flips the flag: false becomes true with the on image, and true becomes false
                // with the off image. The new value is written at once, so the next onResume reads
                // the same state back.
                if (!GlobalParams.isChooseWifi) {
                    setDrawableRightImg(mWifi, 1);
                    GlobalParams.isChooseWifi = true;
                    PreferenceUtils.setPrefBoolean(MySettingActivity.this, "Wifi", GlobalParams.isChooseWifi);
                } else {
                    setDrawableRightImg(mWifi, 0);
                    GlobalParams.isChooseWifi = false;
                    PreferenceUtils.setPrefBoolean(MySettingActivity.this, "Wifi", GlobalParams.isChooseWifi);
                }
            }
        });

        mPush.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Besides storing the flag, the toggle resumes or stops JPush delivery, so the
                // saved preference and the SDK state change together.
                if (!GlobalParams.isChoosePush) {
                    setDrawableRightImg(mPush, 1);
                    GlobalParams.isChoosePush = true;
                    PreferenceUtils.setPrefBoolean(MySettingActivity.this, "Push", GlobalParams.isChoosePush);
                    JPushInterface.resumePush(MySettingActivity.this);
                } else {
                    setDrawableRightImg(mPush, 0);
                    GlobalParams.isChoosePush = false;
                    PreferenceUtils.setPrefBoolean(MySettingActivity.this, "Push", GlobalParams.isChoosePush);
                    JPushInterface.stopPush(MySettingActivity.this);
                }
            }
        });

        mToefl.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openAboutZhanToeflActivity(MySettingActivity.this);
            }
        });

        mLoginOut.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Does nothing when nobody is logged in; onResume hides this row in that case
                // anyway.
                if (ZhanToeflApp.isLogin()) {
                    mLoginOut.setVisibility(View.VISIBLE);
                    // The broadcast with action "mianLoadData" and extra data "4" is posted to run
                    // one second later, so it is sent after logOut has already run and the login
                    // screen has been launched.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendBroadcast(new Intent().setAction("mianLoadData").putExtra("data", "4"));
                        }
                    }, 1000);
                    ZhanToeflApp.logOut();
                    ToastUtils.showToastView(MySettingActivity.this, "已退出");
                    LaunchOperate.openLoginBeforeActivity(MySettingActivity.this);
                }
            }
        });

    }


    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builde) {
        builde.setTitle("个人设置");
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_my_setting;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When nothing has been stored yet, Wi-Fi defaults to off and push to on; on a first
        // launch the switches therefore show off and on.
        GlobalParams.isChooseWifi = PreferenceUtils.getPrefBoolean(this, "Wifi", false);
        if (GlobalParams.isChooseWifi) {
            setDrawableRightImg(mWifi, 1);
        } else {
            setDrawableRightImg(mWifi, 0);
        }

        GlobalParams.isChoosePush = PreferenceUtils.getPrefBoolean(this, "Push", true);
        if (GlobalParams.isChoosePush) {
            setDrawableRightImg(mPush, 1);
        } else {
            setDrawableRightImg(mPush, 0);
        }

        // The logout row appears only for a logged-in user, which also keeps the click handler's
        // login check from failing in normal use.
        if (ZhanToeflApp.isLogin()) {
            mLoginOut.setVisibility(View.VISIBLE);
        } else {
            mLoginOut.setVisibility(View.GONE);
        }
    }

    /**
     * Any i other than 0 selects the on image. Bounds are set by hand because
     * setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the drawable's current
     * bounds, so without them nothing would be drawn.
     */
    private void setDrawableRightImg(TextView mView, int i) {
        if (i == 0) {
            Drawable drawable = getResources().getDrawable(R.mipmap.my_switch_off);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mView.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.my_switch_on);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mView.setCompoundDrawables(null, null, drawable, null);
        }
    }

}
