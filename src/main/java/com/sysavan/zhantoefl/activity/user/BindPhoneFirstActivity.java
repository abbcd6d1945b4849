/*
 * Runs the first step of binding a phone number: the user enters a number, requests a verification
 * code, then submits the code. A code request goes through CaptchaModel.obtainCaptcha with the
 * purpose "bind". On success a Timer posts a tick to the handler every second, and the handler
 * counts down on the button until it can be pressed again. The number checked later is the one
 * stored when the code was requested, not what the field holds afterwards. A correct code closes
 * this screen and opens BindPhoneSecondActivity with the number and code.
 */
package com.sysavan.zhantoefl.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * 功能：手机绑定页面
 */
public class BindPhoneFirstActivity extends BaseActivity {

    private EditText etRegNumber;
    private EditText etRegCode;
    private Button btnObtainNextCode;
    private Button btnObtainCode;
    private String regCode;
    private String mobileNumber;
    /**
     * Seconds left in the resend countdown; each tick decrements it, and it is put back to 60 when
     * it reaches zero so the next request starts a full countdown.
     */
    private int time = 60; // 置倒计时秒数
    private CaptchaModel captchaModel;
    /**
     * Countdown timer and its task, created on each successful code request. cancelCountDownTask
     * sets both to null so a new pair can be made, since a cancelled java.util.Timer cannot
     * schedule again.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Created in a field initializer, so it delivers messages on the thread that builds the
     * activity. The timer thread only posts messages here, and every button and field change
     * happens in handleMessage.
     */
    private Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 600: // 倒计时
                    time--;
                    btnObtainCode.setText(time + "s后获取");
                    btnObtainCode.setEnabled(false);
                    // Trace: the first tick arrives at once and shows 59, so the sixtieth tick,
                    // about 59 seconds later, brings time to 0. The button text and enabled state
                    // are then restored, the number field is unlocked and the timer is stopped.
                    if (time == 0) {
                        btnObtainCode.setText("获取验证码");
                        btnObtainCode.setEnabled(true);
                        etRegNumber.setEnabled(true);
                        cancelCountDownTask();
                        time = 60;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
        ToastUtils.showShort("手机号可以用于登录和找回密码");
    }

    private void initView() {
        etRegNumber = (EditText) getViewById(R.id.et_reg_mobile_number);
        etRegCode = (EditText) getViewById(R.id.et_reg_code);
        btnObtainNextCode = (Button) getViewById(R.id.btn_obtain_next_code);
        btnObtainCode = (Button) getViewById(R.id.btn_obtain_code);
    }

    private void setListener() {
        captchaModel = new CaptchaModel(this);
        // Starts disabled until the number field holds at least one character.
        btnObtainCode.setEnabled(false);
        etRegNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only emptiness is checked here; whether the text is a valid mobile number is
                // checked on click in firstClickRegister.
                if (s.toString().length() == 0) {
                    btnObtainCode.setEnabled(false);
                } else {
                    btnObtainCode.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etRegCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches keep the two buttons visible. A non-empty code enables the next
                // button, and clearing the code does not disable it again, so the empty check in
                // nextClickRegister is what stops an empty submit.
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
            public void afterTextChanged(Editable s) {

            }
        });
        btnObtainCode.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // 第一次点击获取验证码
                firstClickRegister();
            }
        });
        btnObtainNextCode.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // 再次点击下一步的点击事件，此处是接口交互的地方
                nextClickRegister();
            }
        });
        // One-shot task, run 100 ms after setup, that asks the input method to show the keyboard
        // for the number field. This local Timer is separate from the countdown field, so
        // cancelCountDownTask never touches it; the task cancels it once the keyboard is requested,
        // so its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etRegNumber.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etRegNumber, 0);
                timer.cancel();
            }

        }, 100);


    }

    /**
     * Stops the countdown and drops both references; it does nothing when no countdown is running,
     * because each field is null-checked.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown timer so it no longer posts ticks once the screen is destroyed.
        cancelCountDownTask();
    }

    /*
   第一次点击注册
    */
    private void firstClickRegister() {
        mobileNumber = etRegNumber.getText().toString().trim();
        boolean isNumber = ValidateUtil.isMobile(mobileNumber);
        // Checks run in order: empty number, invalid format, then network. A code is requested
        // only when all three pass, and the trimmed value is already kept in mobileNumber for
        // nextClickRegister.
        if (TextUtils.isEmpty(mobileNumber)) {
            ToastUtils.showLong("您有未完善的信息，请填写好后再提交");
        } else if (!isNumber) {
            ToastUtils.showLong("请正确输入您的手机号");
        } else if (!NetUtil.isNetworkConnected()) {
            ToastUtils.showShort("网络错误");
        } else {
            captchaModel.obtainCaptcha(mobileNumber, "bind", new OnCaptchaListener() {
                @Override
                public void success() {
                    btnObtainCode.setEnabled(true);
                    etRegNumber.setEnabled(true);
                    Toast.makeText(BindPhoneFirstActivity.this, "验证码已发送", Toast.LENGTH_LONG).show();
                    timer = new Timer();
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = Message.obtain();
                            msg.what = 600;
                            handler.sendMessage(msg);
                        }
                    };
                    // 开始计时，每一秒计时一次
                    timer.schedule(task, 0, 1000);
                    // Locks the button and the number field for the countdown, and the handler
                    // unlocks both when time reaches 0. The number therefore cannot change between
                    // requesting and checking the code.
                    btnObtainCode.setEnabled(false);
                    etRegNumber.setEnabled(false);
                }

                @Override
                public void fail() {
                    ToastUtils.showShort("网络错误");
                }
            });
        }
    }

    /*
    再一次点击，跳转至下一界面，并传递手机号、验证码
     */
    private void nextClickRegister() {
        // Uses mobileNumber as stored by the last press of the get-code button, not the field's
        // current text.
        boolean isNumber = ValidateUtil.isMobile(mobileNumber);
        regCode = etRegCode.getText().toString().trim();
        if (TextUtils.isEmpty(mobileNumber)) {
            ToastUtils.showLong("您有未完善的信息，请填写好后再提交");
        } else if (!isNumber) {
            ToastUtils.showLong("请正确输入您的手机号");
        } else if (TextUtils.isEmpty(regCode)) {
            ToastUtils.showLong("您有未完善的信息，请填写好后再提交");
        } else {
            captchaModel.checkCaptchaPost(mobileNumber, regCode, new OnCaptchaListener() {
                @Override
                public void success() {
                    // 点击下一步跳转到注册第二个界面
                    finish();
                    // Passes the number, the entered code and request code 1003 to the second
                    // step. This screen has already been finished, so Back from the next screen
                    // does not return here.
                    LaunchOperate.openBindPhoneSecondActivity(BindPhoneFirstActivity.this, mobileNumber, regCode, 1003);
                }

                @Override
                public void fail() {
                    ToastUtils.showShort("验证码错误，开始怀疑你是机器人");
                }
            });
        }
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("手机绑定");
        // The right-hand title action has an empty handler, so tapping it does nothing; the user
        // moves on only through the next button.
        builder.setRightTvOperate(R.string.next, new OnClickListener() {
            @Override
            protected void clickOperate() {
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_bind_phone_first;
    }
}
