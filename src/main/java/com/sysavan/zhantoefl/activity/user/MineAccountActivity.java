/*
 * Shows the profile screen, built on MineAccountAvatarActivity. A tap on the avatar row is
 * forwarded to the inherited ivAccountAvatar, and the name row opens the name editor. onResume
 * reloads the nickname from ZhanToeflApp, so a name changed in the editor shows on return.
 * onActivityResult handles only RESULT_OK results: request 1003 finishes the screen, and only
 * RESULT_OK results are passed to the parent class.
 */
package com.sysavan.zhantoefl.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.utils.LaunchOperate;

public class MineAccountActivity extends MineAccountAvatarActivity {

    private LinearLayout userAvatarLayout;
    private ImageView ivAvatar;
    private LinearLayout userNameLayout;
    private TextView tvAccountName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        setListeners();
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("个人信息");
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_mine_account;
    }

    private void initView() {
        userAvatarLayout = getViewById(R.id.ll_account_avatar);
        userNameLayout = getViewById(R.id.ll_account_username);
        ivAvatar = getViewById(R.id.iv_avatar_tiaozhuan);
        tvAccountName = getViewById(R.id.tv_my_account_username);
    }

    private void setListeners() {
        userAvatarLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Reuses the parent's avatar click handling, so the whole row acts like the avatar
                // image.
                ivAccountAvatar.performClick();
            }
        });

        //跳转到编辑用户名命名
        userNameLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openEditUserNameActivity(MineAccountActivity.this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the name is always
        // current.
        tvAccountName.setText(ZhanToeflApp.getNickname());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are dropped here and never reach the parent's onActivityResult.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1003:
                    finish();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);

        }
    }
}
