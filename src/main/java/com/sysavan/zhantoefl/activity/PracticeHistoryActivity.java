/*
 * Shows practice history by date: a DateListView strip of dates drives a one-page ViewPager that
 * holds a single PracticeHistoryFragment. The fragment is created for today at open and then
 * reused. Later clicks only pass it the newly chosen date.
 */
package com.sysavan.zhantoefl.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.SimpleFragmentPageAdapter;
import com.sysavan.zhantoefl.fragment.PracticeHistoryFragment;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.widget.weekcalendar.DateListAdapter;
import com.sysavan.zhantoefl.widget.weekcalendar.DateListView;

public class PracticeHistoryActivity extends BaseActivity {
    private DateListView dateListView;
    private ViewPager vpPracticeHistory;
    private DateListAdapter adapter;
    private PracticeHistoryFragment historyFragment;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListener();

    }

    private void initViews() {
        dateListView = (DateListView) getViewById(R.id.date_list_view);
        vpPracticeHistory = (ViewPager) getViewById(R.id.vp_practise_history);
        adapter = new DateListAdapter(dateListView,this);
        dateListView.setAdapter(adapter);
        dateListView.scrollTo(adapter.getCount() - 1, 0);

    }

    private void setListener() {
        dateListView.setDateItemClickListener(new DateListView.DateClickListener() {
            @Override
            public void onClick(String date) {
                processData(date);
                LogUtils.e("date is ------------- " + date);
            }
        });
    }

    /**
     * The strip reports today as soon as its listener is set; that first date builds the
     * fragment and a one-page adapter that always returns that same instance; later dates call
     * setDate on it instead of replacing the page.
     */
    private void processData(String date) {
        if (historyFragment != null) {
            historyFragment.setDate(date);
        } else {
            historyFragment = PracticeHistoryFragment.newInstance(date);
            vpPracticeHistory.setAdapter(new SimpleFragmentPageAdapter(getSupportFragmentManager(), 1) {
                @Override
                protected Fragment geFragment(int position) {
                    return historyFragment;
                }
            });
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_practice_history;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("我的练习记录");
    }
}
