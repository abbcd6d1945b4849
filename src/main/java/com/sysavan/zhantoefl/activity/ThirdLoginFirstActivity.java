/*
 * Shown after a third-party login that has no phone number, asking the user to complete their
 * information. Each onResume re-reads the app-wide login state, and while the user is still logged
 * in, third-party and without a phone, it fills in the avatar and nickname from the stored user
 * data. The button opens phone binding. Leaving through the toolbar back arrow or the system back
 * button logs out before finishing.
 */
package com.sysavan.zhantoefl.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.utils.ImgUtil;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.ToastUtils;

public class ThirdLoginFirstActivity extends BaseActivity {
    private ImageView ivAvatar;
    private TextView tvName;
    private Button btnReg;
    @Override
    protected int getContentResId() {
        return R.layout.activity_thirdfirst_login;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder headerBuilder) {
        headerBuilder.setLeftOperate(R.mipmap.white_back_icon, new OnClickListener() {

            @Override
            protected void clickOperate() {
                // Logging out before finishing means a third-party account with no phone does not
                // stay signed in when the user backs out.
                ZhanToeflApp.logOut();
                finish();
            }
        });
        headerBuilder.setTitle("信息完善");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
        ToastUtils.showShort("请完善登录信息");
    }

    private void setListener() {
        btnReg.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openBindPhoneFirstActivity(ThirdLoginFirstActivity.this);
            }
        });

    }

    private void initView() {
        ivAvatar = (ImageView) getViewById(R.id.avatar_iv);
        tvName = (TextView) getViewById(R.id.et_reg_name);
        btnReg = (Button) getViewById(R.id.finish_register);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean login = ZhanToeflApp.isLogin();
        String phone = ZhanToeflApp.getPhone();
        boolean aBoolean = ZhanToeflApp.isThird();
        // onResume runs again after returning from phone binding; once a phone is set, this check
        // fails and the views keep what they last showed.
        if (login&& TextUtils.isEmpty(phone)&&aBoolean){
            ResponseLoginBean.UserData data = ZhanToeflApp.getLoginUser().getData();
            if (data!=null){
                ImageLoader.getInstance().displayImage(data.getAvatar(),ivAvatar, ImgUtil.default_avatar);
                String  name = "";
                // A null nickname is shown as an empty string rather than passed to setText.
                if (data.getNickname() != null){
                    name = data.getNickname();
                }
                tvName.setText(name);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // super is not called, so the default back handling is replaced by the same
        // logout-then-finish the toolbar arrow performs.
        ZhanToeflApp.logOut();
        finish();
    }
}
