/*
 * Lets the user change their nickname. The current nickname is shown as the hint, and the save
 * action in the title bar runs updateUserName. That method rejects blank input before
 * modifyUserName posts a form to UserApi.UpdateNickName. The reply code decides the outcome: "10"
 * opens login, "0" updates the cached user and returns RESULT_OK to the caller, and anything else
 * shows the server's message.
 */
package com.sysavan.zhantoefl.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.DataCodeMsg;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.UserApi;
import com.sysavan.zhantoefl.utils.KeyBoardUtil;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.utils.ToastUtils;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Response;

public class EditUserNameActivity extends BaseActivity {

    private EditText etUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListener();
    }

    private void initViews() {
        etUserName = (EditText) getViewById(R.id.et_user_name);
    }

    private void setListener() {
        // The nickname appears only as a hint, so the field starts empty and the user types a full
        // new name; the keyboard opens for it at once.
        etUserName.setHint(ZhanToeflApp.getNickname());
        KeyBoardUtil.openSoftEdit(etUserName);
    }

    public void updateUserName() {
        // Input made only of whitespace counts as empty, because it is trimmed first.
        if (TextUtils.isEmpty(etUserName.getText().toString().trim())) {
            ToastUtils.showShort("用户名不能为空");
        } else {
            modifyUserName();
        }
    }

    private void modifyUserName() {
        // Sends the same trimmed text checked in updateUserName as nickname, together with the
        // stored token and the fixed group value "C".
        FormBody body = new FormBody.Builder()
                .add("group", "C")
                .add("userToken",ZhanToeflApp.getToken())
                .add("nickname", etUserName.getText().toString().trim())
                .build();
        UserApi userApi = RetrofitManager.getLogin().create(UserApi.class);
        Call<DataCodeMsg> call = userApi.UpdateNickName(body);
        call.enqueue(new BaseCallback<DataCodeMsg>() {
            @Override
            public void onResponse(Call<DataCodeMsg> call, Response<DataCodeMsg> response) {
                LogUtils.e(response.toString());
                DataCodeMsg responseLoginBean = response.body();
                if (responseLoginBean == null) {
                    ToastUtils.showShort("网络错误");
                    return;
                }
                // Code "10" opens the login screen without finishing this one.
                if (responseLoginBean.getCode().equals("10")) {
                    ToastUtils.showShort("登录失效，请重新登录");
                    LaunchOperate.openLoginActivity(EditUserNameActivity.this);
                } else if (responseLoginBean.getCode().equals("0")) {
                    // The cached user from getLoginUser gets the new nickname and is passed back to
                    // ZhanToeflApp.login. RESULT_OK tells the caller the change was saved, and the
                    // keyboard is closed before finish.
                    ResponseLoginBean user = ZhanToeflApp.getLoginUser();
                    user.getData().setNickname(etUserName.getText().toString().trim());
                    ZhanToeflApp.login(user);
                    setResult(Activity.RESULT_OK);
                    KeyBoardUtil.closeSoftEdit(EditUserNameActivity.this, etUserName);
                    finish();
                    ToastUtils.showShort("昵称修改成功");
                } else {
                    // For any other code the server's own message is shown, and the screen stays
                    // open so the user can edit and save again.
                    ToastUtils.showShort(responseLoginBean.getMsg());
                }
            }

            @Override
            public void onFailure(Call<DataCodeMsg> call, Throwable t) {
                super.onFailure(call, t);
                // The base callback's onFailure runs first; a generic network error toast follows,
                // and the screen stays open.
                ToastUtils.showShort("网络错误");
            }
        });
    }


    @Override
    protected int getContentResId() {
        return R.layout.activity_edit_uername;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("用户名");
        builder.setRightTvOperate(R.string.username_save, new OnClickListener() {
            @Override
            protected void clickOperate() {
                EditUserNameActivity.this.updateUserName();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard whenever the screen leaves the foreground, which includes the pause
        // that follows finish on the success path.
        KeyBoardUtil.closeSoftEdit(this, etUserName);
    }
}
