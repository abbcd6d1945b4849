/*
 * Hosts a two-page ViewPager whose page 0 is a RecommentFragment and page 1 is a DiscoverFragment,
 * with two radio buttons that switch pages, a notice entry and a publish entry. onViewCreated
 * binds the views, builds the pager, wires the clicks and registers two broadcast receivers on the
 * host activity; onDestroy unregisters them. Publishing runs through startActivityForResult with
 * request code 100, and an OK result reloads the discover page and shows it. A "community"
 * broadcast whose "data" extra is "1" reloads both pages.
 */
package com.sysavan.zhantoefl.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.community.CommunityPublishActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.fragment.base.BaseFragment;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.utils.LaunchOperate;

import java.util.ArrayList;
import java.util.List;

public class CommunityHomeFragment extends BaseFragment {

    private RadioButton recommentRb;
    private RadioButton discoverRb;
    private ViewPager viewPager;
    private RecommentFragment recommentFragment;
    private DiscoverFragment discoverFragment;
    private TextView tvNotice;
    private TextView tvPublish;
    private RelativeLayout titleLayout;
    private TextView tvNoticeNum;

    public static CommunityHomeFragment newInstance() {
        return new CommunityHomeFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first because loadFragment and setListener both use the view fields
        // it assigns, and the notice receiver needs tvNoticeNum bound before any broadcast can
        // arrive.
        initViews();

        loadFragment();

        setListener();

        registerBoradcastReceiver();
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_community;
    }

    //广播接收者
    private BroadcastReceiver mBroadcastReceiverNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The badge is shown only when the action is "notice" and the "notice" extra is
            // exactly "true"; any other value hides it.
            if(intent.getAction().equals("notice") && intent.getStringExtra("notice").equals("true")){
                tvNoticeNum.setVisibility(View.VISIBLE);
            }else {
                tvNoticeNum.setVisibility(View.GONE);
            }
        }

    };
    // 注册一个接收者
    public void registerBoradcastReceiver() {
        //注册接收消息的广播的接收者
        // 1.创建意图过滤器
        IntentFilter filternotice = new IntentFilter("notice");
        // 2. 注册广播接收者
        getActivity().registerReceiver(mBroadcastReceiverNotice, filternotice);
        //注册发布帖子绘制数据广播
        IntentFilter myIntentFilter = new IntentFilter("community");
        // Both receivers are registered on the activity rather than the fragment, so they stay
        // active until onDestroy unregisters them from that same activity.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    void initViews() {
        viewPager = getViewById(R.id.viewpager);
        recommentRb = getViewById(R.id.rb_recomment);
        discoverRb = getViewById(R.id.rb_discover);
        tvNotice = getViewById(R.id.tv_notice);
        tvPublish = getViewById(R.id.tv_publish);
        titleLayout =  getViewById(R.id.rl_titlelayout);
        // tvNoticeNum is the unread badge; the notice receiver shows or hides it, and opening the
        // notices hides it.
        tvNoticeNum = getViewById(R.id.tv_notice_nummsg);
    }

    void setListener() {
        // Index 0 is the recommend page because of the order in which loadFragment adds fragments
        // to the pager list.
        recommentRb.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                viewPager.setCurrentItem(0);
            }
        });

        discoverRb.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                viewPager.setCurrentItem(1);
            }
        });

        tvNotice.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // With no login, the user is sent to the login screen and the app's login state is
                // cleared through logOut.
                if(ZhanToeflApp.isLogin()){
                    CpsModel.cpsSimple("通知查看", "","","");
                    LaunchOperate.openNoticeActivity(getActivity(),0);
                    // Hides the badge as soon as the notice screen is opened, before any new
                    // "notice" broadcast arrives.
                    tvNoticeNum.setVisibility(View.GONE);
                }else {
                    LaunchOperate.openLoginActivity(getActivity());
                    ZhanToeflApp.logOut();
                }
            }
        });

        tvPublish.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if(ZhanToeflApp.isLogin()){
                    Intent intent = new Intent(getActivity(),CommunityPublishActivity.class);
                    // Request code 100 is what onActivityResult matches to detect that a post was
                    // published.
                    startActivityForResult(intent,100);
                }else{
                    LaunchOperate.openLoginActivity(getActivity());
                    ZhanToeflApp.logOut();
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 100 acts here; a cancelled publish leaves the pager and
        // the discover list unchanged.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            discoverFragment.loadDataFromPublish();
            viewPager.setCurrentItem(1);
            // postId and postName are read from discoverFragment after loadDataFromPublish has
            // been called on it.
            CpsModel.cpsSimple("发帖",discoverFragment.postId,discoverFragment.postName,"");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receiver fields are set when the fragment is constructed, so these null checks pass
        // and each register call made earlier is paired with an unregister call here.
        if(mBroadcastReceiverNotice != null){
            getActivity().unregisterReceiver(mBroadcastReceiverNotice);
        }
        if(mBroadcastReceiver != null){
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    //广播接收者,监听是否发布完帖子，得到发布的结果绘制到单元当中
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the "data" extra equals "1". Any fragment that is still null is
            // created here, so a broadcast that arrives before loadFragment still has a target to
            // reload.
            if(intent.getAction().equals("community") && intent.getStringExtra("data").equals("1")) {
                if(discoverFragment == null){
                    discoverFragment = new DiscoverFragment();
                }
                if(recommentFragment == null){
                    recommentFragment = new RecommentFragment();
                }
                discoverFragment.loadDataFromPublish();   //从发布当中读取数据
                recommentFragment.loadDataFromLogin();   //从登录界面返回读取数据
            }
        }

    };

    void loadFragment(){
        // Existing page fragments are reused, so a second run of onViewCreated keeps the same
        // instances that the receivers and onActivityResult refer to.
        if(discoverFragment == null){
            discoverFragment = new DiscoverFragment();
        }
        if(recommentFragment == null){
            recommentFragment = new RecommentFragment();
        }

        // The pager uses this fragment's child manager, so its pages follow this fragment's view.
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> fragmentList = new ArrayList<>();
        // The order of this list sets the page positions: recommend is page 0 and discover is page
        // 1. The click handlers and onPageSelected both depend on these positions.
        fragmentList.add(recommentFragment);
        fragmentList.add(discoverFragment);

        MyPagerAdapter adapter = new MyPagerAdapter(fm, fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio buttons in step with swipes by checking one button and clearing
                // the other; no other positions exist.
                switch (position) {
                    case 0:
                        recommentRb.setChecked(true);
                        discoverRb.setChecked(false);
                        break;
                    case 1:
                        discoverRb.setChecked(true);
                        recommentRb.setChecked(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    /**
     * Serves a fixed list of fragments. Its size gives the page count, so this pager always has
     * two pages.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Position comes from the pager and stays within 0 to getCount() minus 1.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
