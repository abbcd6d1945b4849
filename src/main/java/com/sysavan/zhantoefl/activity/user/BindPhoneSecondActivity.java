/*
 * Second screen of the phone flow, where the user sets a password after receiving the mobile
 * number and verification code through intent extras. The intent extra resetId selects the mode:
 * 1002 changes the password through PasswordModel.resetPwd, 1003 binds the phone to the third-party
 * user through CaptchaModel.bindPhone, and any other value registers a new
 * account through RegisterModel.regist. Reset and registration end by opening the login screen and
 * closing this one; binding updates the stored user and opens the main screen. The password field
 * removes every character other than letters and digits, and an eye icon switches between showing
 * and masking the text.
 */
package com.sysavan.zhantoefl.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;
import com.sysavan.zhantoefl.listener.OnCaptchaListener;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.listener.OnRegisterListener;
import com.sysavan.zhantoefl.model.CaptchaModel;
import com.sysavan.zhantoefl.model.PasswordModel;
import com.sysavan.zhantoefl.model.RegisterModel;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.ToastUtils;

/**
 * 功能：注册页面
 */
public class BindPhoneSecondActivity extends BaseActivity {

    private EditText etRegPsd;
    private ImageView ivIsPsd;
    /**
     * True while the password is shown as plain text; every eye-icon click flips it.
     */
    private boolean isCheck = false;
    private Button btnFinish;
    private String mobileNumber;
    private String regCode;
    private CaptchaModel captchaModel;
    private RegisterModel registerModel;
    private PasswordModel passwordModel;
    private RelativeLayout rlBG;
    /**
     * Mode switch read from the intent in initTitleBar. It is 0 when the extra is absent, which
     * sends the finish button to registration.
     */
    private int resetId;
    protected static final int RESETSUCCESS = 1000;
    /**
     * A successful reset is routed through this handler, so the toast, the login launch and finish
     * all run in handleMessage on the thread that built the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESETSUCCESS:
                    ToastUtils.showToastView(BindPhoneSecondActivity.this, "新的通关口令已生效,速速试用吧");
                    LaunchOperate.openLoginActivity(BindPhoneSecondActivity.this);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
    }

    private void initView() {
        // Both values come from the caller's extras. The number is sent with either request, and
        // the code only with a password reset.
        mobileNumber = getIntent().getStringExtra("mobileNumber");
        regCode = getIntent().getStringExtra("regCode");
        etRegPsd = (EditText) getViewById(R.id.et_reg_psd);
        ivIsPsd = (ImageView) getViewById(R.id.iv_is_psd);
        btnFinish = (Button) getViewById(R.id.finish_btn);
        rlBG = (RelativeLayout) getViewById(R.id.rl_password_register_update);
        passwordModel = new PasswordModel();
    }

    private void setListener() {
        captchaModel = new CaptchaModel(this);
        // Disabled until the password field is non-empty; the watcher below keeps it in step with
        // the text.
        btnFinish.setEnabled(false);
        etRegPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 0) {
                    btnFinish.setEnabled(false);
                } else {
                    btnFinish.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 只保留字母和数字，删除其他字符
                try {
                    RegisterSecondActivity.keepLettersAndDigits(s);
                } catch (Exception e) {
                }
            }
        });
        etRegPsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Swaps the background of the surrounding layout to mark the focused state,
                    // and puts back the plain one when focus leaves.
                    rlBG.setBackgroundResource(R.drawable.bg_color_cricle_full2a3d4f_fe663b);
                } else {
                    rlBG.setBackgroundResource(R.drawable.bg_color_cricle_full2a3d4f);
                }
            }
        });
        ivIsPsd.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!isCheck) {
                    ivIsPsd.setImageResource(R.mipmap.eyes_see);
                    // HideReturnsTransformationMethod shows the characters as typed and
                    // PasswordTransformationMethod masks them. The icon is switched to match
                    // before isCheck is flipped.
                    etRegPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ivIsPsd.setImageResource(R.mipmap.eyes_hint);
                    etRegPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isCheck = !isCheck;
            }
        });
        btnFinish.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // resetId has to be set already, which happens in initTitleBar. A new
                // RegisterModel is created on each registration attempt.
                if (resetId == 1002) {
                    resetPwd();
                } else if (resetId == 1003) {
                    finishBindPhone();
                } else {
                    registerModel = new RegisterModel();
                    finishRegister();
                }
            }
        });
    }


    /*
        完成注册
         */
    private void finishRegister() {
        // 检验密码是否合格
        String pwdStr = etRegPsd.getText().toString().trim();
        // Empty passwords and passwords shorter than six characters are rejected with a toast; for
        // example, a five-character password stops here and no request is sent.
        if (TextUtils.isEmpty(pwdStr)) {
            ToastUtils.showToastView(this, "您有未完善的信息，请填写好后再提交");
        } else if (pwdStr.length() < 6) {
            ToastUtils.showToastView(this, "我不会告诉你密码是大于6位的");
        } else {
            finishRegist(pwdStr);
        }

    }

    private void finishRegist(String pwdStr) {
        // The first argument is null, and the number is passed as both the second and the fourth
        // argument. Success opens the login screen and closes this one; failure only shows a
        // toast, so the user can try again.
        registerModel.regist(null, mobileNumber, pwdStr, mobileNumber,
                new OnRegisterListener() {
                    @Override
                    public void registSuccess() {
                        ToastUtils.showToastView(BindPhoneSecondActivity.this, "注册完了，撒欢儿玩吧");
                        LaunchOperate.openLoginActivity(BindPhoneSecondActivity.this);
                        finish();
                    }

                    @Override
                    public void registFail() {
                        ToastUtils.showToastView(BindPhoneSecondActivity.this, "注册失败，请重试！");
                    }
                });
    }

    /**
     * 修改密码
     */
    private void resetPwd() {
        String resetPsw = etRegPsd.getText().toString().trim();
        if (!resetPsw.isEmpty() && resetPsw.length() < 6) {
            ToastUtils.showToastView(this, "我不会告诉你密码是大于6位的");
        } else {
            // Sends the number and code from the first step with the new password. Success posts
            // RESETSUCCESS to the handler rather than navigating from the callback.
            passwordModel.resetPwd(mobileNumber, regCode, resetPsw, new OnCaptchaListener() {
                @Override
                public void success() {
                    Message msg = Message.obtain();
                    msg.what = RESETSUCCESS;
                    handler.sendMessage(msg);
                }

                @Override
                public void fail() {
                    ToastUtils.showToastView(BindPhoneSecondActivity.this, "网络错误");
                }
            });
        }
    }

    private void finishBindPhone() {
        String passwordStr = etRegPsd.getText().toString().trim();
        if (passwordStr.length() < 6) {
            ToastUtils.showToastView(this, "我不会告诉你密码是大于6位的");
        } else {
            captchaModel.bindPhone(mobileNumber, regCode,
                    passwordStr, new OnCaptchaListener() {
                        @Override
                        public void success() {
                            ResponseLoginBean user = ZhanToeflApp.getLoginUser();
                            user.getData().setThird(false);
                            user.getData().setPhone(mobileNumber);
                            ZhanToeflApp.login(user);
                            LaunchOperate.openMainActivity(BindPhoneSecondActivity.this);
                            ToastUtils.showToastView(BindPhoneSecondActivity.this, "绑定手机号成功,可以用手机号登录了哟");
                            finish();
                        }

                        @Override
                        public void fail() {
                            ToastUtils.showToastView(BindPhoneSecondActivity.this, "网络错误");
                        }
                    });
        }
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        // Sets resetId, which the finish button reads later, and picks the title from it: 1002
        // shows the password-change title, and anything else shows the registration title.
        resetId = getIntent().getIntExtra("resetId", 0);
        if (resetId == 1002) {
            builder.setTitle("修改密码");
        } else {
            builder.setTitle("注册");
        }
        // Empty handler, so the title action does nothing; submission goes through the finish
        // button.
        builder.setRightTvOperate(R.string.next_to, new OnClickListener() {
            @Override
            protected void clickOperate() {
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_bind_phone_second;
    }
}
