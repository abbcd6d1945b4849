/*
 * Hosts the app's three main tabs in a NoScrollViewPager, with a RadioGroup kept in step with the
 * pager in both directions. The starting tab comes from the "position" intent extra, defaulting to
 * 0. OPEN_TIME is stamped on creation, and a second back press within two seconds reports the
 * elapsed seconds through CpsModel and finishes.
 */
package com.sysavan.zhantoefl.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.TabFragmentPageAdapter;
import com.sysavan.zhantoefl.fragment.CommunityHomeFragment;
import com.sysavan.zhantoefl.fragment.HomeFragment;
import com.sysavan.zhantoefl.fragment.MyFragment;
import com.sysavan.zhantoefl.fragment.base.BaseFragment;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.widget.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

    //主viewpager
    private NoScrollViewPager vpMain;
    //选项
    private RadioButton rbHome, rbCommunityHome, rbMyInfo;
    //选项组
    private RadioGroup mTabRg;
    // fragment的position
    private int position;
    /**
     * Key matching the literal "position" read in onCreate.
     */
    public static String POSITION = "position";

    //App打开时间，用于统计使用时长
    public static long OPEN_TIME = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeaderBuilder.goneToolbar();
        OPEN_TIME = System.currentTimeMillis();
        position = getIntent().getIntExtra("position", 0);
        initViews();
        initViewPager();
        setListener();
        // Runs after setListener so the page-change listener can check the matching radio button.
        vpMain.setCurrentItem(position);
    }

    void initViews() {
        vpMain = (NoScrollViewPager) getViewById(R.id.viewpager_main);
        // A limit of 3 covers both neighbours any of the three pages can have, so all tab
        // fragments stay alive while switching.
        vpMain.setOffscreenPageLimit(3);
        mTabRg = (RadioGroup) getViewById(R.id.tab_rg_menu);
        rbHome = (RadioButton) getViewById(R.id.tab_rb_1);
        rbCommunityHome = (RadioButton) getViewById(R.id.tab_rb_2);
        rbMyInfo = (RadioButton) getViewById(R.id.tab_rb_3);
    }

    private void initViewPager() {
        //设置Fragment的title，暂时不需要
        List<String> title = new ArrayList<>();
        title.add("");
        title.add("");
        title.add("");
        //创建Adapter
        TabFragmentPageAdapter pageAdapter = new TabFragmentPageAdapter(getSupportFragmentManager(), title) {

            @Override
            protected Fragment geFragment(int position) {
                // Positions outside 0 to 2 return null.
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = HomeFragment.newInstance();
                        break;
                    case 1:
                        fragment = CommunityHomeFragment.newInstance();
                        break;
                    case 2:
                        fragment = MyFragment.newInstance();
                        break;
                }
                return fragment;
            }
        };
        vpMain.setAdapter(pageAdapter);
    }

    private void setListener() {
        // Pager and tabs update each other: selecting a page checks its button, and that check
        // calls setCurrentItem for the page already shown.
        vpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        rbHome.setChecked(true);
                        break;
                    case 1:
                        rbCommunityHome.setChecked(true);
                        break;
                    case 2:
                        rbMyInfo.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
        });

        // Maps each radio id to its page index.
        mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_rb_1:
                        vpMain.setCurrentItem(0);
                        break;
                    case R.id.tab_rb_2:
                        vpMain.setCurrentItem(1);
                        break;
                    case R.id.tab_rb_3:
                        vpMain.setCurrentItem(2);
                        break;
                }
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {

    }

    /**
     * Static flag set by the first back press and cleared by a Timer thread 2000 ms later; a
     * second press while it is set exits.
     */
    private static Boolean isExit = false;

    @Override
    public void onBackPressed() {
        exitBy2Click();
    }

    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // A new Timer per first press; it cancels itself after clearing the flag so its thread
            // ends.
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    tExit.cancel();
                }
            }, 2000); // 2秒后取消退出状态
        } else {
            //关闭App统计
            CpsModel.cpsSimple("关闭app", "", "", ((System.currentTimeMillis() - OPEN_TIME) / 1000)+"");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
