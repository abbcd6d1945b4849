/*
 * Verifies a mobile number by SMS code, for either registration or password reset. resetId 1002
 * from the launching intent means reset, and it changes the title and hides the agreement row.
 * Requesting a code goes through CaptchaModel; on success a Timer posts a tick every second to a
 * main-thread Handler, which counts the button label down from 60 and unlocks the button and
 * number field at zero. Submitting checks the code with CaptchaModel, then closes this screen and
 * opens the next step with number, code and resetId. A broadcast with action
 * "RegisterActivity" and finish "1" also closes it; the receiver is registered in onCreate and,
 * with the countdown, torn down in onDestroy.
 */
package com.sysavan.zhantoefl.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.listener.OnCaptchaListener;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.model.CaptchaModel;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.NetUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.utils.ValidateUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {

    private Button btnObtainCode, btnObtainNextCode;
    private EditText etRegNumber, etRegCode;
    private TextView tvAgreement;
    private String mobileNumber, regCode;
    private LinearLayout agreementLayout, llPhoneNumberBG;
    private RelativeLayout rlRegCodeBG;
    private CaptchaModel captchaModel;
    /**
     * 1002 means password reset; any other value, including the default 0, means registration. It
     * is set in initTitleBar.
     */
    private int resetId;
    /**
     * The timer and task are non-null only while a countdown runs, and cancelCountDownTask clears
     * both together.
     */
    private Timer timer;
    private TimerTask task;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
        registerBoradcastReceiver();
    }

    private void initView() {
        this.etRegNumber = getViewById(R.id.et_reg_mobile_number);
        this.etRegCode = getViewById(R.id.et_reg_code);
        this.btnObtainCode = getViewById(R.id.btn_obtain_code);
        this.btnObtainNextCode = getViewById(R.id.btn_obtain_next_code);
        this.tvAgreement = getViewById(R.id.tv_agreement);
        this.agreementLayout = getViewById(R.id.agreement_layout);
        this.llPhoneNumberBG = getViewById(R.id.ll_phone_number_register);
        this.rlRegCodeBG = getViewById(R.id.rl_register_code);
    }

    private void setListener() {
        // Relies on initTitleBar having already read resetId from the intent; otherwise the
        // agreement row would show during a reset.
        if (resetId == 1002) { //如果是重置密码，照样走注册流程时，隐藏协议UI
            this.agreementLayout.setVisibility(View.GONE);
        } else {
            this.agreementLayout.setVisibility(View.VISIBLE);
        }

        captchaModel = new CaptchaModel(this);
        // The code button starts disabled and is enabled by the watcher once the number field has
        // text.
        this.btnObtainCode.setEnabled(false);
        this.etRegNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // An empty field disables the code button and passes false to showClearIcon; any text
                // enables it and passes true.
                if (s.toString().length() == 0) {
                    LoginActivity.showClearIcon(RegisterActivity.this, etRegNumber, false);
                    btnObtainCode.setEnabled(false);
                } else {
                    LoginActivity.showClearIcon(RegisterActivity.this, etRegNumber, true);
                    btnObtainCode.setEnabled(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Passes false before every edit; onTextChanged then sets the final state for the
                // new text.
                LoginActivity.showClearIcon(RegisterActivity.this, etRegNumber, false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.etRegNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of the compound drawables is the right-hand one. Lifting a finger over
                // it clears the field; for example, with width 600, right padding 20 and a 40-wide
                // icon, any x above 540 clears. Returning false keeps normal EditText touch
                // handling.
                Drawable rightDrawable = etRegNumber.getCompoundDrawables()[2];
                if (rightDrawable == null) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() > etRegNumber.getWidth() - etRegNumber.getPaddingRight() - rightDrawable.getIntrinsicWidth()) {
                        etRegNumber.setText("");
                    }
                }
                return false;
            }
        });

        etRegNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The field's container gets the highlighted background while it has focus and
                    // the plain one otherwise.
                    llPhoneNumberBG.setBackgroundResource(R.drawable.bg_color_cricle_full2a3d4f_fe663b);
                } else {
                    llPhoneNumberBG.setBackgroundResource(R.drawable.bg_color_cricle_full2a3d4f);
                }
            }
        });

        etRegCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rlRegCodeBG.setBackgroundResource(R.drawable.bg_color_cricle_full2a3d4f_fe663b);
                } else {
                    rlRegCodeBG.setBackgroundResource(R.drawable.bg_color_cricle_full2a3d4f);
                }
            }
        });

        this.etRegCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Both buttons stay visible either way; text only enables the next button, and
                // clearing the text does not disable it again.
                if (s.toString().length() == 0) {
                    btnObtainNextCode.setVisibility(View.VISIBLE);
                    btnObtainCode.setVisibility(View.VISIBLE);
                } else if (s.toString().length() != 0) {
                    btnObtainNextCode.setVisibility(View.VISIBLE);
                    btnObtainCode.setVisibility(View.VISIBLE);
                    btnObtainNextCode.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.btnObtainCode.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                firstClickRegister();
            }
        });

        this.btnObtainNextCode.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                nextClickRegister();
            }
        });

        this.tvAgreement.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openWebAgreementActivity(RegisterActivity.this);
            }
        });

        //弹出键盘
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etRegNumber.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etRegNumber, 0);
                timer.cancel();
            }

        }, 100);

    }

    /**
     * Seconds left in the countdown; reset to 60 when it reaches zero, ready for the next request.
     */
    private int time_s = 60;
    /**
     * Built during construction on the main thread, so handleMessage runs on the UI thread; the
     * TimerTask runs on a background thread and only posts tick 600 here, never touching views
     * itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 600: // 倒计时每秒一次
                    // The first tick fires immediately, so the label shows 59, then 58 and so on a
                    // second apart. The sixtieth tick reaches 0, restores the label, unlocks the
                    // number field and stops the timer.
                    time_s--;
                    btnObtainCode.setText("重获验证码\n(" + time_s + ")");
                    btnObtainCode.setEnabled(false);
                    if (time_s == 0) {
                        btnObtainCode.setText("获取验证码");
                        btnObtainCode.setEnabled(true);
                        etRegNumber.setEnabled(true);
                        cancelCountDownTask();
                        time_s = 60;
                    }
                    break;
            }
        }
    };

    /**
     * Cancels and nulls both timer and task, so repeated calls, including the one in onDestroy, do
     * nothing extra.
     */
    private void cancelCountDownTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Checks in order: empty number, mobile format, network. The code is requested only when all
     * three pass, with resetId sent along.
     */
    private void firstClickRegister() {
        mobileNumber = etRegNumber.getText().toString().trim();
        boolean isNumber = ValidateUtil.isMobile(mobileNumber);
        if (TextUtils.isEmpty(mobileNumber)) {
            ToastUtils.showToastView(this,"您有未完善的信息，请填写好后再提交");
        } else if (!isNumber) {
            ToastUtils.showToastView(this,"请正确输入您的手机号");
        } else if (!NetUtil.isNetworkConnected()) {
            ToastUtils.showToastView(this,"网络错误");
        } else {
            captchaModel.obtainCaptchaPost(resetId, mobileNumber, new OnCaptchaListener() {
                @Override
                public void success() {
                    // Starts the countdown with no delay and a 1000 ms period, then locks the
                    // button and number field so the number cannot change while a code is pending.
                    btnObtainCode.setEnabled(true);
                    etRegNumber.setEnabled(true);
                    Toast.makeText(RegisterActivity.this, "验证码已发送", Toast.LENGTH_LONG).show();
                    timer = new Timer();
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = Message.obtain();
                            msg.what = 600;
                            handler.sendMessage(msg);
                        }
                    };
                    timer.schedule(task, 0, 1000);
                    btnObtainCode.setEnabled(false);
                    etRegNumber.setEnabled(false);
                }

                @Override
                public void fail() {
                    // Unlocks the button and field so the user can try again.
                    btnObtainCode.setEnabled(true);
                    etRegNumber.setEnabled(true);
                }
            });
        }
    }

    /**
     * Checks number emptiness, mobile format, then code emptiness; no network check happens here.
     */
    private void nextClickRegister() {
        mobileNumber = etRegNumber.getText().toString().trim();
        boolean isNumber = ValidateUtil.isMobile(mobileNumber);
        regCode = etRegCode.getText().toString().trim();
        if (TextUtils.isEmpty(mobileNumber)) {
            ToastUtils.showToastView(this,"您有未完善的信息，请填写好后再提交");
        } else if (!isNumber) {
            ToastUtils.showToastView(this,"请正确输入您的手机号");
        } else if (TextUtils.isEmpty(regCode)) {
            ToastUtils.showToastView(this,"您有未完善的信息，请填写好后再提交");
        } else {
            captchaModel.checkCaptchaPost(mobileNumber, regCode, new OnCaptchaListener() {
                @Override
                public void success() {
                    // This screen closes before the next one opens: a reset goes on to
                    // BindPhoneSecondActivity, a registration to RegisterSecondActivity.
                    finish();
                    if (resetId == 1002) {
                        LaunchOperate.openBindPhoneSecondActivity(RegisterActivity.this, mobileNumber, regCode, resetId);
                    } else {
                        LaunchOperate.openRegisterSecondActivity(RegisterActivity.this, mobileNumber, resetId, regCode);
                    }
                }

                @Override
                public void fail() {
                    ToastUtils.showToastView(RegisterActivity.this, "验证码不正确");
                }
            });
        }
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        // resetId comes from the intent extra "resetId", with 0 when absent.
        resetId = getIntent().getIntExtra("resetId", 0);
        if (resetId == 1002) { //重置密码改变
            builder.setTitle("修改密码");
        } else {
            builder.setTitle("注册");
        }
        // The toolbar's next action has an empty handler, so tapping it does nothing.
        builder.setRightTvOperate(R.string.next, new OnClickListener() {
            @Override
            protected void clickOperate() {

            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_register;
    }

    /**
     * 注册广播BoradcastReceiver
     */
    public void registerBoradcastReceiver() {
        //创建IntentFilter对象
        IntentFilter myIntentFilter = new IntentFilter();
        //注册监听Action
        myIntentFilter.addAction("RegisterActivity");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more ticks reach the handler, and unregisters the receiver
        // registered in onCreate.
        cancelCountDownTask();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 广播接收器，收到结束通知时关闭页面
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the action and finish "1" must match; any other broadcast on this action leaves
            // the screen open.
            if (intent.getAction().equals("RegisterActivity") && intent.getStringExtra("finish").equals("1")) {
                finish();
            }
        }

    };
}
