/*
 * Runs phone-number/password login and third-party login for this screen. initView binds the
 * views, and setListener wires the click, text, focus and touch listeners: the login button is
 * enabled only when both fields hold text, and a filled field shows a tap-to-clear icon. A phone
 * login validates the fields and posts a form through Retrofit; responseLoginCompleted then sends
 * the server code to a LoginListener, whose success path runs loginCompleted (broadcasts, an
 * optional device-id upload, then finishing or checking the study target). onResume shares state
 * with all of these: it refreshes umShareAPI, re-enables the register and forget buttons,
 * dismisses the loading dialog and closes the screen once a login exists.
 */
package com.sysavan.zhantoefl.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.DataBooleanBean;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.listener.OnLoginListener;
import com.sysavan.zhantoefl.listener.OnStudyTargetListener;
import com.sysavan.zhantoefl.model.LoginModel;
import com.sysavan.zhantoefl.model.StudyTargetModel;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.network.api.UserApi;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.utils.NetUtil;
import com.sysavan.zhantoefl.utils.PreferenceUtils;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.utils.ValidateUtil;
import com.sysavan.zhantoefl.widget.loading.LoadingDialog;
import com.umeng.socialize.UMShareAPI;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @属性 登录和注册的界面
 */

public class LoginActivity extends BaseActivity {

    private Button btnLogin;
    private EditText etNumber;
    private EditText etPsw;
    private TextView tvRegisUesr;
    private TextView tvForgetPsw;

    /**
     * Guards the register and forget-password links against opening twice: a launch sets it false,
     * and onResume sets it back to true.
     */
    private boolean registerBtnClickable = true;

    private ImageView ivWxLogin;
    private ImageView ivQqLogin;
    private ImageView ivWbLogin;

    /**
     * Assigned only in onResume, so it is null until the first onResume; Sina login and
     * onActivityResult read it.
     */
    private UMShareAPI umShareAPI;

    private LoginModel loginModel;

    private LoadingDialog loadingDialog;

    /**
     * Set by loadDataPost and read by responseLoginCompleted when the async response arrives, so
     * each request replaces the listener of the previous one.
     */
    private OnLoginListener onLoginListener;

    private final String CGROUP = "C";

    private boolean isFirst;//是否是启动app第一次登录界面
    private boolean isReturn = false;//是否要返回上一层
    private String url;
    private RelativeLayout rlPassWordBG;
    private LinearLayout llPhoneNumberBG;
    /**
     * Created in onCreate and used only by isChooseStudyIntent after a successful login.
     */
    private StudyTargetModel mStudyTargetModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setListener, because every listener is attached to a view that
        // initView binds.
        initView();
        mHeaderBuilder.setTitle("登录");
        getIntentData();
        setListener();
        mStudyTargetModel = new StudyTargetModel();
        // Writes the "reload" preference as true each time this screen is created.
        PreferenceUtils.setPrefBoolean(this, "reload", true);
    }

    private void initView() {
        etNumber = getViewById(R.id.et_login_mobile_number);
        llPhoneNumberBG = getViewById(R.id.ll_phone_number);

        etPsw = getViewById(R.id.et_login_psw);
        rlPassWordBG = getViewById(R.id.rl_password);

        btnLogin = getViewById(R.id.btn_login);
        tvForgetPsw = getViewById(R.id.tv_register_forget_pwd);
        tvRegisUesr = getViewById(R.id.tv_register_user);

        //第三方登录
        ivWxLogin = getViewById(R.id.login_wechat_iv);
        ivQqLogin = getViewById(R.id.login_qq_iv);
        ivWbLogin = getViewById(R.id.login_weibo_iv);

        // Created once here; onResume null-checks it before dismissing.
        loadingDialog = new LoadingDialog(this);
    }

    private void setListener() {
        // Created before the third-party click listeners that call into it.
        loginModel = new LoginModel();

        //登录
        btnLogin.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                loginByPhoneNum();
            }
        });
        //注册
        tvRegisUesr.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                registerUser();
            }
        });
        //忘记密码
        tvForgetPsw.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                forgetUser();
            }
        });
        //输入手机号
        etNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Hides the clear icon before each edit; onTextChanged shows it again if the field
                // is still non-empty.
                showClearIcon(LoginActivity.this, etNumber, false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field always disables the button, but typing only enables it when
                // the password also has text. For example, typing "1" while the password is empty
                // leaves the button as it was.
                if (s.length() == 0) {
                    showClearIcon(LoginActivity.this, etNumber, false);
                    btnLogin.setEnabled(false);
                } else if (s.length() > 0) {
                    showClearIcon(LoginActivity.this, etNumber, true);
                    String pwdStr = etPsw.getText().toString();
                    if (!TextUtils.isEmpty(pwdStr)) {
                        btnLogin.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand compound drawable, which showClearIcon sets to the clear
                // icon or a transparent placeholder.
                Drawable drawable = etNumber.getCompoundDrawables()[2];
                if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as a tap on the icon when X lies past width minus right
                    // padding minus icon width. For example, width 600, padding 20 and icon 40
                    // means X > 540 clears the text.
                    if (event.getX() > etNumber.getWidth() - etNumber.getPaddingRight() - drawable.getIntrinsicWidth())
                        etNumber.setText("");
                }
                // Returning false lets the EditText still handle the touch itself, such as focus
                // and cursor placement.
                return false;
            }
        });

        etNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Swaps the row background between the highlighted and the plain drawable as focus
                // enters or leaves.
                if (hasFocus)
                    llPhoneNumberBG.setBackgroundResource(R.drawable.bg_color_cricle_full2a3d4f_fe663b);
                else
                    llPhoneNumberBG.setBackgroundResource(R.drawable.bg_color_cricle_full2a3d4f);
            }
        });

        etPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    rlPassWordBG.setBackgroundResource(R.drawable.bg_color_cricle_full2a3d4f_fe663b);
                else
                    rlPassWordBG.setBackgroundResource(R.drawable.bg_color_cricle_full2a3d4f);
            }
        });

        etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                showClearIcon(LoginActivity.this, etPsw, false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    showClearIcon(LoginActivity.this, etPsw, false);
                    btnLogin.setEnabled(false);
                } else if (s.length() > 0) {
                    showClearIcon(LoginActivity.this, etPsw, true);
                    // The button needs both fields filled.
                    String phoneStr = etNumber.getText().toString();
                    if (!TextUtils.isEmpty(phoneStr)) {
                        btnLogin.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every character is checked, from the end back to the start, so typed and
                // pasted text is filtered wherever it lands. A character outside '!'..'~' (a
                // space, a control character or any non-ASCII character) is deleted. For
                // example, pasting "ab c" removes the space. Empty text skips the loop.
                try {
                    for (int i = s.length() - 1; i >= 0; i--) {
                        // Deleting from the Editable fires this watcher again, so the index is
                        // checked against the current length on each pass.
                        if (i >= s.length()) {
                            continue;
                        }
                        int mid = s.charAt(i);
                        // ascii表中 "!" 表示为33，"~"表示126
                        if (mid < 33 || mid > 126) {
                            s.delete(i, i + 1);
                        }
                    }

                } catch (Exception e) {
                }
            }
        });


        etPsw.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same right-icon hit test as the number field, clearing the password on a tap
                // near the right edge.
                Drawable drawable = etPsw.getCompoundDrawables()[2];
                if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() > etPsw.getWidth() - etPsw.getPaddingRight() - drawable.getIntrinsicWidth())
                        etPsw.setText("");
                }
                return false;
            }
        });


        ivQqLogin.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // All three third-party buttons check connectivity first and only show a toast
                // when offline, so no loading dialog is shown.
                if (!NetUtil.isNetworkConnected()) {
                    ToastUtils.showToastView(LoginActivity.this, "网络错误");
                } else {
                    loginByQQ();
                }
            }
        });

        ivWbLogin.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!NetUtil.isNetworkConnected()) {
                    ToastUtils.showToastView(LoginActivity.this, "网络错误");
                } else {
                    loginBySina();
                }
            }
        });

        ivWxLogin.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (!NetUtil.isNetworkConnected()) {
                    ToastUtils.showToastView(LoginActivity.this, "网络错误");
                } else {
                    loginByWechat();
                }
            }
        });
    }

    //qq登录
    private void loginByQQ() {
        // The dialog cannot be cancelled by the user; LoginListener or onResume dismisses it.
        loadingDialog.showLoadingNoCancel();
        loginModel.loginByQQ(this, new LoginListener());
    }

    //新浪微博登陆
    private void loginBySina() {
        loadingDialog.showLoadingNoCancel();
        // Uses the umShareAPI instance from onResume.
        loginModel.loginBySina(this, umShareAPI, new LoginListener());
    }

    //微信登录
    private void loginByWechat() {
        // No listener is passed here, so nothing in this method dismisses the dialog; onResume
        // does when the activity comes back to the foreground.
        loadingDialog.showLoadingNoCancel();
        loginModel.authorWechat(LoginActivity.this);
    }


    private void getIntentData() {
        Intent intent = getIntent();
        isFirst = intent.getBooleanExtra("isFirst", false);
        // Only a positive loginState sets isReturn; a missing extra defaults to -1 and 0 also
        // gives false.
        isReturn = intent.getIntExtra("loginState", -1) > 0 ? true : false;
        url = intent.getStringExtra("url");
    }

    /**
     * 手机号密码登录
     */
    private void loginByPhoneNum() {
        // Both values are trimmed. The checks run in order and only the first failing one shows a
        // toast. For example, "12345" passes the empty check but fails the length check.
        String mobileNumber = etNumber.getText().toString().trim();
        String password = etPsw.getText().toString().trim();
        if (TextUtils.isEmpty(mobileNumber)) {
            ToastUtils.showToastView(this, "填完空白项，就让你进入哦");
        } else if (!ValidateUtil.isMobile(mobileNumber)) {
            ToastUtils.showToastView(this, "请输入正确的手机号哦！");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("填完空白项，就让你进入哦");
        } else if (password.length() < 6) {
            ToastUtils.showToastView(this, "我不会告诉你密码是大于6位的");
        } else if (!NetUtil.isNetworkConnected()) {
            ToastUtils.showToastView(this, "网络错误");
        } else {
            // Each attempt gets a new LoginListener, which loadDataPost stores for the response.
            loadDataPost(mobileNumber, password, new LoginListener());
        }
    }

    /**
     * 网络请求 login
     */
    private void loadDataPost(String account, String password, OnLoginListener listener) {
        onLoginListener = listener;
        // Posts the account and password as a form, with fixed "from" and "group" values.
        FormBody body = new FormBody.Builder()
                .add("from", "toefl")
                .add("account", account)
                .add("password", password)
                .add("group", CGROUP)
                .build();
        UserApi userApi = RetrofitManager.getLogin().create(UserApi.class);
        Call<ResponseLoginBean> login = userApi.getLogin(body);
        login.enqueue(new BaseCallback<ResponseLoginBean>() {
            @Override
            public void onResponse(Call<ResponseLoginBean> call, Response<ResponseLoginBean> response) {
                // For an error response the body can be null; responseLoginCompleted then falls
                // into its catch and reports failure.
                LogUtils.e(response.toString());
                ResponseLoginBean responseLoginBean = response.body();
                responseLoginCompleted(responseLoginBean);
            }

            @Override
            public void onFailure(Call<ResponseLoginBean> call, Throwable t) {
                // A transport failure only shows a toast and does not call onLoginListener.
                ToastUtils.showToastView(LoginActivity.this, "网络错误");
            }
        });

    }

    /**
     * 登录完成
     */
    private void responseLoginCompleted(ResponseLoginBean result) {
        try {
            // Code "0" means success; any other code shows the server message and fails. A null
            // result or null code throws and reaches the catch.
            if (!result.getCode().equals("0")) {
                ToastUtils.showToastView(this, result.getMsg());
                onLoginListener.loginFail();
            } else {
                // Stores the login before loginSuccess, so loginCompleted can read the user id,
                // token and login state.
                ZhanToeflApp.login(result);
                onLoginListener.loginSuccess();
            }
        } catch (Exception e) {
            // The result may be null here, so the message is read only when one exists and is
            // shown only if non-empty.
            String noticeMsg = result != null ? result.getMsg() : null;
            if (!TextUtils.isEmpty(noticeMsg)) {
                ToastUtils.showToastView(LoginActivity.this, noticeMsg);
            }
            onLoginListener.loginFail();
            e.printStackTrace();
        }

    }

    private void registerUser() {
        if (registerBtnClickable) {
            registerBtnClickable = false;
            // Register and forget-password open the same screen and differ only by request code.
            LaunchOperate.openRegisterActivity(this, 1001);
        }
    }

    private void forgetUser() {
        if (registerBtnClickable) {
            registerBtnClickable = false;
            LaunchOperate.openRegisterActivity(this, 1002);
        }
    }

    /**
     * Posts the current token and registrationId; the outcome is only logged, and login goes on
     * either way.
     */
    void updateRedId() {
        LogUtils.e("registrationId:" + ZhanToeflApp.registrationId);
        FormBody body = new FormBody.Builder()
                .add("token", ZhanToeflApp.getToken())
                .add("type", "device")
                .add("examId", "1")
                .add("deviceId", ZhanToeflApp.registrationId)
                .build();

        CourseApi userApi = RetrofitManager.getNotice().create(CourseApi.class);
        Call<Object> call = userApi.updateRegistrationId(body);
        call.enqueue(new BaseCallback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                LogUtils.e("更新RegistrationID成功");
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                LogUtils.e("更新RegistrationID失败");
            }
        });
    }

    /**
     * 登录完成后的处理
     */
    private void loginCompleted() {
        LogUtils.e(ZhanToeflApp.getLoginUserId() + ":userID");
        ToastUtils.showToastView(LoginActivity.this, "登录成功啦，看好你哟");
        // "community" is broadcast immediately and "mianLoadData" 1200 ms later through a Handler.
        sendBroadcast(new Intent().setAction("community").putExtra("data", "1"));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendBroadcast(new Intent().setAction("mianLoadData").putExtra("data", "1"));
            }
        }, 1200);
        // The device id is uploaded only when registrationId is non-empty.
        if (!TextUtils.isEmpty(ZhanToeflApp.registrationId)) {
            updateRedId();
        }
        // Returns straight away when the caller asked for it; otherwise starts the async
        // study-target check. The finish() below runs in both branches right after, so the check's
        // callbacks arrive after finishing has begun.
        if (isReturn) {
            finish();
        } else {
            isChooseStudyIntent();
        }
        finish();
    }


    /**
     * 登录口令是否已输入
     */
    static void showClearIcon(Context mContext, TextView mView, Boolean show) {
        // false puts a transparent drawable in the right slot and true puts the clear icon there.
        // Bounds are set explicitly because setCompoundDrawables does not size drawables itself.
        if (!show) {
            Drawable drawable = mContext.getResources().getDrawable(
                    R.drawable.bg_touming_00ffffff);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mView.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(
                    R.mipmap.worng);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume, which is where umShareAPI first gets a value.
        umShareAPI = UMShareAPI.get(this);
        // Re-enables the links that registerUser and forgetUser disabled.
        registerBtnClickable = true;//恢复注册、忘记密码按钮可点击
        if (loadingDialog != null) {
            loadingDialog.disLoading();
        }
        // Closes this screen whenever a login already exists when it resumes.
        if (ZhanToeflApp.isLogin()) {
            finish();
        }
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        // Sets the same title that onCreate also sets through mHeaderBuilder.
        builder.setTitle("登录");
    }


    @Override
    protected int getContentResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so third-party authorization can complete; this
        // relies on onResume having set umShareAPI.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 判断是否要跳转到选择意向页面
     */
    void isChooseStudyIntent() {
        // On success it opens the intent-score screen. A third-party user whose phone is empty or
        // "0" is also sent to the third-login-first screen without finishing here; everyone else
        // finishes. A failure or no login just finishes.
        if (ZhanToeflApp.isLogin()) {
            mStudyTargetModel.getStudyTarget(ZhanToeflApp.getToken(), new OnStudyTargetListener() {
                @Override
                public void commitSuccess() {
                    LaunchOperate.openStudyIntentScoreActivity(LoginActivity.this, "IntentScore");
                    boolean isThird = ZhanToeflApp.isThird();
                    String phone = ZhanToeflApp.getPhone();
                    if (isThird && (TextUtils.isEmpty(phone) || phone.equals("0"))) {
                        LaunchOperate.openThirdLoginFirstActivity(LoginActivity.this);
                    } else {
                        finish();
                    }
                }

                @Override
                public void commitFail(DataBooleanBean dataBean) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * 登录回调接口实现
     */
    private class LoginListener implements OnLoginListener {

        /**
         * Both outcomes dismiss the dialog; only success goes on to loginCompleted.
         */
        @Override
        public void loginSuccess() {
            loadingDialog.disLoading();
            loginCompleted();
        }

        @Override
        public void loginFail() {
            loadingDialog.disLoading();
        }
    }
}
