/*
 * Landing screen offering login or registration with the toolbar hidden. Each action closes it
 * with finish, except tapping login while a session exists, which only shows a toast.
 */
package com.sysavan.zhantoefl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.ScreenUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;

public class LoginBeforeActivity extends BaseActivity {

    //控件
    private Button btnLogin, btnRegister;
    private ImageView ivClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeaderBuilder.goneToolbar();
        // ScreenUtil is initialised with this activity before the views are bound.
        ScreenUtil.init(LoginBeforeActivity.this);
        initViews();
        setListener();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_login_before;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {

    }

    private void initViews() {
        btnLogin = (Button) findViewById(R.id.btn_login_before_login);
        btnRegister = (Button) findViewById(R.id.btn_login_before_register);
        ivClose = (ImageView) findViewById(R.id.iv_channel_close);

    }

    private void setListener() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users get a toast and stay here; otherwise the login screen opens and
                // this one finishes.
                if (ZhanToeflApp.isLogin())
                    ToastUtils.showToastView(LoginBeforeActivity.this,"您已登录");
                else {
                    LaunchOperate.openLoginNextActivity(LoginBeforeActivity.this);
                    finish();
                }
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The register screen is started with 1001 and this screen closes straight away.
                LaunchOperate.openRegisterActivity(LoginBeforeActivity.this,1001);
                finish();
            }
        });

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                finish();
            }
        });
    }
}
