/*
 * FragmentPagerAdapter with a page count fixed at construction, where getItem forwards to
 * geFragment. FragmentPagerAdapter calls getItem only when it has no fragment for that position
 * yet, so geFragment is expected to build a new fragment each time.
 */
package com.sysavan.zhantoefl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 固定页数的 Fragment 分页适配器，页面由 geFragment 提供。
 */
public abstract class SimpleFragmentPageAdapter extends FragmentPagerAdapter {

    /**
     * Never changes after construction, so notifyDataSetChanged cannot change the number of pages.
     */
    private int count;

    public SimpleFragmentPageAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        return geFragment(position);
    }

    @Override
    public int getCount() {
        return count;
    }

    protected abstract Fragment geFragment(int position);
}
