/*
 * Screen that collects a name, an English level and a phone number and submits them as a booking
 * through CourseApi.commitBespoke. The page title doubles as the page identifier sent with each
 * booking. Besides the level popup and the submit flow, touching either text input schedules a
 * delayed scroll of the page's ScrollView so the form sits higher once the keyboard opens.
 * onCreate calls initViews before setListener because the listeners use the fields that initViews
 * fills, including the scroll view that the shared runnable moves. A booking closes the screen
 * only when the server answers with code "0".
 */
package com.sysavan.zhantoefl.activity.bespoke;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.DataDataBean;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.utils.ScreenUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class Bespoke3Activity extends BaseActivity {
    /**
     * Serves as the toolbar title and as the first argument of commitBespoke, so changing this
     * text also changes what the server receives.
     */
    private String pageName = "问问老师";
    private TextView tvUserLevel, btnBespoke;  // 用户英语水平、预约按钮
    private EditText userNameEt, userTelEt;
    /**
     * Null until the level field is first tapped; initPopupWindowView replaces it with a new
     * instance on every opening tap.
     */
    private PopupWindow popupwindow;
    /**
     * Moved by runnable; it must be found in initViews before any input can be touched.
     */
    private ScrollView scMainlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListener();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_bespoke3;
    }


    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        // 设定页面名称
        builder.setTitle(pageName);
    }

    void initViews() {
        tvUserLevel = getViewById(R.id.et_userlevel);  // 用户英语水平
        btnBespoke = getViewById(R.id.tv_bespoke);  // 预约按钮
        userNameEt = getViewById(R.id.et_username);  // 用户名输入框
        userTelEt = getViewById(R.id.et_usertel);  // 用户电话号码输入框
        scMainlayout = getViewById(R.id.sc_mainlayout);  // 页面滚动布局

        // 如果用户已登录，则给预约输入框填写手机号码
        if (!TextUtils.isEmpty(ZhanToeflApp.getToken())) {
            userTelEt.setText(ZhanToeflApp.getPhone());
        }
    }

    void setListener() {
        // 点击输入框后延时滚动页面，避免被软键盘遮挡
        userNameEt.setOnTouchListener(new View.OnTouchListener() {
            // Returning false leaves the touch unconsumed, so the EditText still takes focus and
            // opens the keyboard. A new Handler on the UI thread posts the scroll 200 ms later,
            // once per touch event received, so a single tap schedules several scrolls, all to the
            // same position.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Handler handler = new Handler();
                handler.postDelayed(runnable, 200);
                return false;
            }
        });
        userTelEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Handler handler = new Handler();
                handler.postDelayed(runnable, 200);
                return false;
            }
        });

        tvUserLevel.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // A tap while the list is showing closes it; any other tap builds a new popup and
                // shows it.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    initPopupWindowView();
                    // Anchored below the level field with no horizontal shift and raised by one
                    // pixel.
                    popupwindow.showAsDropDown(tvUserLevel, 0, -1);
                }
            }
        });

        btnBespoke.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Trimming makes whitespace-only input count as empty in the checks below.
                final String userName = userNameEt.getText().toString().trim();
                final String userTel = userTelEt.getText().toString().trim();
                final String userLevel = tvUserLevel.getText().toString().trim();

                // Checks run in the order name, level, phone; only the first empty field is
                // reported, and the request is sent only when all three are filled.
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showShort("请填写姓名");
                } else if (TextUtils.isEmpty(userLevel)) {
                    ToastUtils.showShort("请选择目前英语基础");
                } else if (TextUtils.isEmpty(userTel)) {
                    ToastUtils.showShort("请填写电话号码");
                } else {
                    // The phone is its own request argument, while the name and level go together
                    // as JSON, e.g. a name "Li" yields an object with userName "Li" and userLevel
                    // set to the chosen option text.
                    Map<String, String> map = new HashMap<>();
                    map.put("userName", userName);
                    map.put("userLevel", userLevel);
                    String extension = new Gson().toJson(map);
                    CourseApi api = RetrofitManager.getBespoke().create(CourseApi.class);
                    final Call<DataDataBean> call = api.commitBespoke(pageName, userTel, extension);
                    call.enqueue(new BaseCallback<DataDataBean>() {
                        @Override
                        public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {
                            // A null response or body is ignored: no toast is shown and the screen
                            // stays open.
                            if (response != null && response.body() != null) {
                                // Success is the string code "0"; any other code shows the body's
                                // data text as the message.
                                if ("0".equals(response.body().getCode())) {
                                    ToastUtils.showShort("提交成功");
                                    finish();
                                } else {
                                    ToastUtils.showShort(response.body().getData());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<DataDataBean> call, Throwable t) {
                            super.onFailure(call, t);
                            // Shown after the base callback's own onFailure has run.
                            ToastUtils.showShort("服务器异常，请稍后再试");
                        }
                    });
                }
            }
        });
    }

    void initPopupWindowView() {
        // 获取自定义布局文件pop_studylevel.xml的视图
        final View customView = getLayoutInflater().inflate(R.layout.pop_studylevel, null, false);
        // 创建PopupWindow实例,300,170分别是宽度和高度
        popupwindow = new PopupWindow(customView, ScreenUtil.dp2px(300), ScreenUtil.dp2px(170));
        // 点击外部可关闭
        popupwindow.setOutsideTouchable(true);
        // A focusable popup receives key events such as Back while it is showing, so it can be
        // closed without choosing an option.
        popupwindow.setFocusable(true);

        TextView level1 = (TextView) customView.findViewById(R.id.level_1);
        TextView level2 = (TextView) customView.findViewById(R.id.level_2);
        TextView level3 = (TextView) customView.findViewById(R.id.level_3);
        TextView level4 = (TextView) customView.findViewById(R.id.level_4);
        level1.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Each option copies its own label into the level field and closes the list; that
                // label is what gets submitted as userLevel.
                tvUserLevel.setText(level1.getText().toString());
                popupwindow.dismiss();
            }
        });
        level2.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                tvUserLevel.setText(level2.getText().toString());
                popupwindow.dismiss();
            }
        });
        level3.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                tvUserLevel.setText(level3.getText().toString());
                popupwindow.dismiss();
            }
        });
        level4.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                tvUserLevel.setText(level4.getText().toString());
                popupwindow.dismiss();
            }
        });
    }

    /**
     * Created by a field initialiser, so it already exists when onCreate attaches the touch
     * listeners that post it, even though it is declared last.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Scrolls to a fixed absolute offset of 210 dp from the top rather than by a relative
            // amount, so the queued repeats from one tap all land in the same place.
            scMainlayout.scrollTo(0, ScreenUtil.dp2px(210));
        }
    };
}
