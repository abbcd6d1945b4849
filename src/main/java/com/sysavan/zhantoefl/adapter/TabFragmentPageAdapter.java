/*
 * FragmentPagerAdapter whose page count and page titles both come from the titles list, so
 * titles.get(i) labels the fragment that geFragment(i) returns.
 */
package com.sysavan.zhantoefl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带标题的 Fragment 分页适配器：页数等于标题数，页面由 geFragment 提供。
 */
public abstract class TabFragmentPageAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference; adding or removing titles changes the page count, and the pager picks
     * that up after notifyDataSetChanged.
     */
    private List<String> titles;

    public TabFragmentPageAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return geFragment(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    protected abstract Fragment geFragment(int position);
}
