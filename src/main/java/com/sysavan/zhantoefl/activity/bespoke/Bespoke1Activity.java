/*
 * Collects a name, an English level and a phone number, sends them as a booking request, and then,
 * depending on where the screen was opened from, either links the booking to a record through a
 * second request or marks a preference and closes. The level field is filled only by picking a row
 * from a popup list. The booking call sends pageName, the phone number and a JSON string built
 * from the name and level. On a success code, the "source" extra picks a type code for
 * commitBespokeResult. That method broadcasts "mianLoadData" for two of the sources and then
 * finishes the activity.
 */
package com.sysavan.zhantoefl.activity.bespoke;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.sysavan.zhantoefl.utils.PreferenceUtils;
import com.sysavan.zhantoefl.utils.ScreenUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Bespoke1Activity extends BaseActivity {

    private EditText userNameEt, userTelEt;
    private TextView tvUserLevel, btnBespoke;
    /**
     * Used both as the toolbar title in initTitleBar and as the first argument of commitBespoke,
     * so changing it also changes what the booking request sends.
     */
    private String pageName = "预约名师解读报告";
    private PopupWindow popupwindow;
    private ScrollView scMainlayout;
    /**
     * Both come from intent extras and are null when the extra is absent. A null source falls
     * through to the plain "myStudyPlan" branch after the booking succeeds.
     */
    private String source, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListener();
        // The extras are read after setListener, which is fine because source and id are only used
        // inside click and network callbacks that run later.
        source = getIntent().getStringExtra("source");
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_bespoke1;
    }

    void initViews() {

        tvUserLevel = getViewById(R.id.et_userlevel);
        btnBespoke = getViewById(R.id.tv_bespoke);
        userNameEt = getViewById(R.id.et_username);
        userTelEt = getViewById(R.id.et_usertel);
        scMainlayout = getViewById(R.id.sc_mainlayout);
        // The phone number is prefilled only when a token is present. The field stays editable,
        // and whatever it holds at click time is sent.
        if (!TextUtils.isEmpty(ZhanToeflApp.getToken())) {
            userTelEt.setText(ZhanToeflApp.getPhone());
        }
    }


    void setListener() {
        userNameEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each touch posts the shared runnable on a new Handler, so the scroll happens 200
                // ms later. Returning false lets the EditText still handle the touch and take
                // focus.
                Handler handler = new Handler();
                handler.postDelayed(runnable,200);
                return false;
            }
        });
        userTelEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Handler handler = new Handler();
                handler.postDelayed(runnable,200);
                return false;
            }
        });

        tvUserLevel.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // A second tap dismisses the open popup. Otherwise a brand-new PopupWindow is
                // built each time and replaces the previous field value.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    initPopupWindowView();
                    // The vertical offset of -1 shifts the popup up by one pixel, so it overlaps
                    // the bottom edge of the level field.
                    popupwindow.showAsDropDown(tvUserLevel, 0, -1);
                }
            }
        });

        btnBespoke.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {

                String userName = userNameEt.getText().toString().trim();
                String userTel = userTelEt.getText().toString().trim();
                String userLevel = tvUserLevel.getText().toString().trim();

                // Fields are checked in the order name, level, phone. The first empty one shows a
                // toast and stops the submit, and the phone format is never checked.
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showShort("请填写姓名");
                    return;
                }

                if (TextUtils.isEmpty(userLevel)) {
                    ToastUtils.showShort("请选择目前英语基础");
                    return;
                }

                if (TextUtils.isEmpty(userTel)) {
                    ToastUtils.showShort("请填写电话号码");
                    return;
                }

                // Only name and level go into the extension JSON, for example
                // {"userName":"Li","userLevel":"..."}. The phone is passed as its own argument.
                Map<String, String> map = new HashMap<>();
                map.put("userName", userName);
                map.put("userLevel", userLevel);

                String extension = new Gson().toJson(map);

                CourseApi courseApi = RetrofitManager.getBespoke().create(CourseApi.class);

                Call<DataDataBean> call = courseApi.commitBespoke(pageName, userTel, extension);

                call.enqueue(new BaseCallback<DataDataBean>() {
                    @Override
                    public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {

                        // A missing response or body returns without any toast, so the user gets
                        // no feedback in that case.
                        if (response == null || response.body() == null) {
                            return;
                        }
                        Log.e("hha", "-->" + response.body().getCode());
                        // Both "0" and "10003" are handled as a successful booking, while
                        // commitBespokeResult accepts only "0".
                        if ("0".equals(response.body().getCode()) || ("10003".equals(response.body().getCode()))) {
                            ToastUtils.showShort("提交成功");
                            Log.e("yuyue", "提交成功");
                            // The mapping is myPractiseReport to "2", myAbilityTest to "1" and
                            // mySpeakRecord to "3". For these sources the screen stays open until
                            // commitBespokeResult finishes it.
                            if ("myPractiseReport".equals(source)) {   //练习报告
                                commitBespokeResult(id, "2");
                                Log.e("yuyue", "练习报告" + source);
                            } else if ("myAbilityTest".equals(source)) {   //能力测试
                                commitBespokeResult(id, "1");
                                Log.e("yuyue", "能力测试" + source);
                            }else if ("mySpeakRecord".equals(source)) {   //口语录音
                                commitBespokeResult(id, "3");
                                Log.e("yuyue", "口语录音" + source);
                            }  else { //无计划页面
                                PreferenceUtils.setPrefBoolean(Bespoke1Activity.this, "myStudyPlan", true);
                                finish();
                            }
                        } else {
                            // Any other code is only logged, and the user sees no toast.
                            Log.e("yuyue", "" + response.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(Call<DataDataBean> call, Throwable t) {
                        // The base callback's handling runs first, and then the toast is shown.
                        super.onFailure(call, t);
                        ToastUtils.showShort("服务器异常，请稍后再试");
                    }
                });
            }
        });
    }


    /**
     * Sends the record id and type code to the service returned by RetrofitManager.getCommunity,
     * which is not the one used for the booking. An empty id returns early without finishing, so
     * the activity stays open.
     */
    private void commitBespokeResult(String id, String type) {

        Log.e("yuyue", "---->>" + id + "-->" + type);

        if (TextUtils.isEmpty(id)) {
            return;
        }

        FormBody body = null;
        // Only the ability-test source uses the key "ids". For example, source myAbilityTest with
        // id "42" sends ids=42&type=1, and any other source sends id=42.
        if ("myAbilityTest".equals(source)) {
             body = new FormBody.Builder()
                    .add("ids", id)
                    .add("type", type)
                    .build();
        }else {
             body = new FormBody.Builder()
                    .add("id", id)
                    .add("type", type)
                    .build();
        }


        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<DataDataBean> commitBespokeResult = courseApi.commitBespokeResult(body);
        commitBespokeResult.enqueue(new Callback<DataDataBean>() {
            @Override
            public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {
                if (response == null || response.body() == null) {
                    ToastUtils.showShort("预约失败，请再试一次");
                    return;
                }
                if ("0".equals(response.body().getCode())) {
                    if (!TextUtils.isEmpty(response.body().getData())) {
                    }
                    Log.e("yuyue", "预约回调成功");
                    // The broadcast "data" values differ from the type codes sent to the server:
                    // the practice report sends "2" and the ability test sends "3". mySpeakRecord
                    // sends no broadcast but still finishes.
                    if ("myPractiseReport".equals(source)) {
                        sendBroadcast(new Intent()
                                .setAction("mianLoadData")
                                .putExtra("data", "2"));
                    }
                    if ("myAbilityTest".equals(source)) {
                        sendBroadcast(new Intent()
                                .setAction("mianLoadData")
                                .putExtra("data", "3"));
                    }
                    finish();
                } else {
                    // On a non-zero code the activity stays open, and pressing the button again
                    // resubmits the booking before this call repeats.
                    ToastUtils.showShort("预约失败,请重试");
                }

            }

            @Override
            public void onFailure(Call<DataDataBean> call, Throwable t) {
                // A network failure only shows a toast, and nothing is retried.
                ToastUtils.showShort("网络错误");
            }
        });
    }


    /**
     * Builds a 300 by 170 dp popup from pop_studylevel. Making it focusable and outside-touchable
     * lets a touch outside dismiss it.
     */
    void initPopupWindowView() {

        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.pop_studylevel, null, false);

        popupwindow = new PopupWindow(customView,
                ScreenUtil.dp2px(300),
                ScreenUtil.dp2px(170));

        popupwindow.setOutsideTouchable(true);
        popupwindow.setFocusable(true);

        // Each row copies its own displayed text into tvUserLevel and closes the popup, so the
        // level sent to the server is exactly the row's text.
        final TextView level1, level2, level3, level4;
        level1 = (TextView) customView.findViewById(R.id.level_1);
        level2 = (TextView) customView.findViewById(R.id.level_2);
        level3 = (TextView) customView.findViewById(R.id.level_3);
        level4 = (TextView) customView.findViewById(R.id.level_4);

        level1.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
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

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        // The same pageName string that the booking request sends.
        builder.setTitle(pageName);
    }

    /**
     * Scrolls to the absolute position of 220 dp converted to pixels rather than by an offset, so
     * repeated touches always land on the same spot.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            scMainlayout.scrollTo(0, ScreenUtil.dp2px(220));
        }
    };
}
