/*
 * Shows the user's profile tab: the nickname, the avatar and a sign-in label, each refreshed from
 * the app's login state on every resume. When logged in, it asks the community server through
 * Retrofit whether the user has signed in today and sets the label to the signed or unsigned text.
 * The click handlers on the rows, the avatar and the label open other screens through
 * LaunchOperate, sending logged-out users to a login screen instead. Views are bound and listeners
 * attached once in onActivityCreated, before onResume reads any of the view fields.
 */
package com.sysavan.zhantoefl.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.MyFragmentSignBean;
import com.sysavan.zhantoefl.fragment.base.BaseFragment;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.UserApi;
import com.sysavan.zhantoefl.utils.ImgUtil;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.ScreenUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFragment extends BaseFragment {

  private TextView tvSpeakRecord;
  private TextView tvPractiseHistory;
  private TextView tvMySetting;
  private ImageView ivMineAvatar;

  private TextView tvMineName;
  private TextView tvMineSign;
  /**
   * Last isSignIn value from the server; "0" or empty is treated as not yet signed in.
   */
  private String mySignined;

  public MyFragment() {
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Views must be bound first because setListener dereferences every field that initViews fills.
    initViews();
    setListener();

  }

  private void initViews() {
    tvPractiseHistory = (TextView) getViewById(R.id.my_history);
    tvSpeakRecord = (TextView) getViewById(R.id.tv_my_speak_record);
    tvMySetting = (TextView) getViewById(R.id.mySetting);
    ivMineAvatar = (ImageView) getViewById(R.id.iv_my_avatar);
    tvMineName = (TextView) getViewById(R.id.tv_my_name);
    tvMineSign = (TextView) getViewById(R.id.tv_my_sign);
  }

  @Override public void onResume() {
    // Runs on every resume, so a login or logout done on another screen shows up when the user
    // returns here.
    super.onResume();
    //根据是否登陆来确定用户名、签到状态与头像显示
    boolean isLogin = ZhanToeflApp.isLogin();

    if (isLogin) {
      tvMineName.setVisibility(View.VISIBLE);
      tvMineName.setText(ZhanToeflApp.getNickname());
      String avatarImgUrl = ZhanToeflApp.getAvatar();
      if (!TextUtils.isEmpty(avatarImgUrl)) {
        int httpPos = avatarImgUrl.lastIndexOf("http://");
        if (httpPos > 0) {
          avatarImgUrl = avatarImgUrl.substring(httpPos);
        }
      }
      if (TextUtils.isEmpty(avatarImgUrl)) {
        // Padding is added only when there is no avatar URL and cleared otherwise, so a reused
        // view never keeps the old inset.
        ivMineAvatar.setPadding(ScreenUtil.px2dp(80), ScreenUtil.px2dp(80),
            ScreenUtil.px2dp(80), ScreenUtil.px2dp(80));
      } else {
        ivMineAvatar.setPadding(0, 0, 0, 0);
      }
      ImageLoader.getInstance().displayImage(avatarImgUrl, ivMineAvatar, ImgUtil.default_avatar);
      //获取是否签到，并进行相应处理
      getSignFlag();
    } else {
      tvMineName.setVisibility(View.GONE);
      ivMineAvatar.setImageResource(R.mipmap.mine_mine);
      // Logged out, the label shows the login text; tapping it then opens the pre-login screen
      // instead of the calendar.
      tvMineSign.setText(getString(R.string.login));
    }
  }

  private void setListener() {
    tvPractiseHistory.setOnClickListener(new OnClickListener() {
      @Override protected void clickOperate() {
        // Practice history needs a session; without one, the login screen is opened for a result.
        if (ZhanToeflApp.isLogin()) {
          CpsModel.cpsSimple("我的练习记录", "", "", "");
          LaunchOperate.openPracticeHistoryA(getActivity());
        } else {
          LaunchOperate.openLoginA4Result(getActivity());
        }
      }
    });

    tvSpeakRecord.setOnClickListener(new OnClickListener() {
      @Override protected void clickOperate() {
        CpsModel.cpsSimple("我的口语录音", "", "", "");
        LaunchOperate.openMySpeakActivity(getActivity());
      }
    });

    tvMySetting.setOnClickListener(new OnClickListener() {
      @Override protected void clickOperate() {
        CpsModel.cpsSimple("我的个人设置", "", "", "");
        LaunchOperate.openMySettingActivity(getActivity());
      }
    });

    //账户信息
    ivMineAvatar.setOnClickListener(new OnClickListener() {
      @Override protected void clickOperate() {
        if (!ZhanToeflApp.isLogin()) {
          LaunchOperate.openLoginActivity(getActivity());
        } else {
          LaunchOperate.openMineAccountActivity(getActivity());
        }
      }
    });
    //签到/已签到
    tvMineSign.setOnClickListener(new OnClickListener() {
      @Override protected void clickOperate() {
        if (!ZhanToeflApp.isLogin()) {
          LaunchOperate.openLoginBeforeActivity(getActivity());
        } else {
          // Only the exact unsigned text opens the calendar, so a tap after sign-in or while
          // showing the login text does nothing here.
          if ("签到".equals(tvMineSign.getText().toString().trim())) {
            CpsModel.cpsQuestion("我的签到", "", "", "", null);
            LaunchOperate.openCalendarActivity(getActivity());
          }
        }
      }
    });
  }

  @Override protected int getContentResId() {

    return R.layout.fragment_my;
  }

  public static MyFragment newInstance() {
    return new MyFragment();
  }

  //获取是否签到
  private void getSignFlag() {
    // Checked again because the session may have ended between onResume and this call.
    if (ZhanToeflApp.isLogin()) {
      UserApi userapi =
          RetrofitManager.getCommunity().create(UserApi.class);
      Call<MyFragmentSignBean> mySignDays = userapi.getSignDays(ZhanToeflApp.getToken());
      mySignDays.enqueue(new Callback<MyFragmentSignBean>() {
        @Override public void onResponse(Call<MyFragmentSignBean> call,
            Response<MyFragmentSignBean> response) {
          // A null response or body leaves the label untouched and shows no message.
          if (response != null && response.body() != null) {
            if ("0".equals(response.body().getCode())) {
              mySignined = response.body().getData().getIsSignIn();

              Log.e("sign", "----mySignined-->>>>" + mySignined);
              // Example: isSignIn "1" gives the signed text; "0", null or "" give the unsigned
              // text that makes the label tappable.
              if ("0".equals(mySignined) || TextUtils.isEmpty(mySignined)) {
                tvMineSign.setText("签到");
              } else {
                tvMineSign.setText("已签到");
              }
            } else if ("10".equals(response.body().getCode())) {
              //用户未登陆
              ZhanToeflApp.logOut();
              LaunchOperate.openLoginBeforeActivity(getActivity());
            } else {
              ToastUtils.showShort("获取签到信息失败");
            }
          }
        }

        @Override public void onFailure(Call<MyFragmentSignBean> call, Throwable t) {
          // On a network failure only a toast is shown; the label keeps its previous text.
          ToastUtils.showShort("获取失败");
        }
      });
    }
  }
}
