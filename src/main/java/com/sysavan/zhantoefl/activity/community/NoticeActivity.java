/*
 * Hosts two swipeable pages, replies first and notices second, with two radio buttons acting as
 * tabs and a title that follows the visible page. onCreate reads the starting page from the "pos"
 * extra before processFragment builds the pager. processFragment therefore needs the views from
 * initViews and the stored position. Button clicks move the pager. Page changes in turn update the
 * title and the checked button, so both input paths end in the same state.
 */
package com.sysavan.zhantoefl.activity.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.fragment.notice.NoticeFragment;
import com.sysavan.zhantoefl.fragment.notice.RepliesFragment;
import com.sysavan.zhantoefl.listener.OnClickListener;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity {
    private RadioButton noticeRb, messageRb;
    private ViewPager viewPager;
    /**
     * Index of the page to open first: 0 is replies and 1 is notices. It defaults to 0 when the
     * "pos" extra is missing.
     */
    private int position = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // This must be read before processFragment, which uses it to pick the initial page, title
        // and checked button.
        position = getIntent().getIntExtra("pos", 0);
        processFragment();
        setListener();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {

    }

    void initViews() {
        viewPager = (ViewPager) getViewById(R.id.viewpager);
        noticeRb = (RadioButton) getViewById(R.id.notice_rb);
        messageRb = (RadioButton) getViewById(R.id.message_rb);
    }

    void setListener() {
        messageRb.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The message button maps to page 0 (RepliesFragment) and the notice button to
                // page 1. This order matches the fragment list built in processFragment.
                viewPager.setCurrentItem(0);

            }
        });
        noticeRb.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                viewPager.setCurrentItem(1);
            }
        });
    }

    void processFragment() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragmentList = new ArrayList<>();
        // List order decides page indices: RepliesFragment is page 0 and NoticeFragment is page 1.
        fragmentList.add(new RepliesFragment());
        fragmentList.add(new NoticeFragment());
        MyPagerAdapter adapter = new MyPagerAdapter(fm, fragmentList);
        viewPager.setAdapter(adapter);
        // The title is set here and in onPageSelected because initTitleBar leaves it empty. A
        // "pos" value other than 0 or 1 sets neither the title nor the buttons in this block.
        if (position == 1) {
            mHeaderBuilder.setTitle("通知");
            noticeRb.setChecked(true);
            messageRb.setChecked(false);
        } else if (position == 0) {
            mHeaderBuilder.setTitle("回帖");
            noticeRb.setChecked(false);
            messageRb.setChecked(true);
        }
        viewPager.setCurrentItem(position);
        // This listener keeps the title and radio buttons in sync when the user swipes, not just
        // when a button is tapped. For example, swiping to page 1 sets the title to "通知" and
        // checks noticeRb.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mHeaderBuilder.setTitle("回帖");
                        messageRb.setChecked(true);
                        noticeRb.setChecked(false);
                        break;
                    case 1:
                        mHeaderBuilder.setTitle("通知");
                        noticeRb.setChecked(true);
                        messageRb.setChecked(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serves fragments from the list that was built up front. getCount is the list size, so only
     * the two pages are offered.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);

            this.fragments = fragments;
        }

        /**
         * The position is used directly as a list index. FragmentPagerAdapter calls this only when
         * the page's fragment is not already held by the FragmentManager.
         */
        @Override
        public Fragment getItem(int position) {


            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
