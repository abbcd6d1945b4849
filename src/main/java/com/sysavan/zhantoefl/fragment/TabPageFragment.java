/*
 * Base for a screen with a tab strip over a paging view whose pages are fragments supplied by
 * subclasses. onViewCreated builds TabPageIndicatorAdapter, whose constructor loads TITLE from
 * getTitles, so the titles set the page count; the strip is then bound to the pager. setTitle
 * swaps in new titles, and setTitleTips adds counts to them; both refresh the strip.
 */
package com.sysavan.zhantoefl.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.fragment.base.BaseFragment;
import com.sysavan.zhantoefl.widget.PagerSlidingTabStrip;

/**
 * 一个含tab(PagerSlidingTabStrip)+ will show in @{@see pager}; page item are Fragments
 */
public abstract class TabPageFragment extends BaseFragment {
    public TabPageIndicatorAdapter adapter;
    protected AutoScrollViewPager mPager;
    public PagerSlidingTabStrip mTabs;
    /**
     * Tab titles. Its length is the page count, and setTitleTips rewrites entries in place.
     */
    private String[] TITLE;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabs = (PagerSlidingTabStrip) getViewById(R.id.tabs);
        mPager = (AutoScrollViewPager) getViewById(R.id.pager);

        adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
        mPager.setAdapter(adapter);
        mTabs.setViewPager(mPager);
    }

    /**
     * return the titles of the items, the length of the string arrays should match that of
     * the fragments of the adapter
     */
    public abstract String[] getTitles();

    /**
     * For each i below nums.length, removes any "(...)" suffix from TITLE[i], then appends "(num)"
     * when num is above 0. Example: "Posts(3)" becomes "Posts(5)" with 5 and "Posts" with 0.
     */
    public void setTitleTips(int pos, int... nums) {
        for(int i = 0; i < nums.length; i++){
            String title = TITLE[i];
            if(title.contains("(")){
                title = title.substring(0,title.indexOf("("));
                TITLE[i] = title;
            }
            int num = nums[i];
            if(num > 0){
                TITLE[i] = title+"("+num+")";
            }
        }
        mTabs.notifyDataSetChanged();

    }

    /**
     * The adapter is notified as well as the strip, because a different array length changes the
     * page count.
     */
    public void setTitle(final String[] titles){
        TITLE = titles;
        mTabs.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_base_tab;
    }

    protected abstract Fragment geFragment(int position);

    protected class TabPageIndicatorAdapter extends FragmentPagerAdapter{
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
            TITLE = getTitles();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets this fragment as its target, with its position as the request code.
            Fragment f = geFragment(position);
            f.setTargetFragment(TabPageFragment.this, position);
            return f;
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position] == null ? "" : TITLE[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

}
