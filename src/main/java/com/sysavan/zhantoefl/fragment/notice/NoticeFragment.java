/*
 * Shows stored notice messages from GeTuiDBManager.getLastestNotice as a paged list, with an
 * empty-state frame when nothing has been stored. Each page is appended to mCommitMsgs when the
 * user scrolls to the bottom. pageCount tracks which page comes next, and isRequest tracks whether
 * another page is worth asking for. A "notice" broadcast whose "notice" extra is "true" clears the
 * list and reloads from page 0. Tapping a row opens its link in a web view with a type parameter
 * added.
 */
package com.sysavan.zhantoefl.fragment.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.adapter.NoticeAdapter;
import com.sysavan.zhantoefl.dao.entity.GeTuiMsg;
import com.sysavan.zhantoefl.dao.manager.GeTuiDBManager;
import com.sysavan.zhantoefl.fragment.base.BaseFragment;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.widget.familiarrecyclerview.FamiliarRecyclerViewOnScrollListener;
import com.sysavan.zhantoefl.widget.recycleview.OnItemClickListener;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends BaseFragment {
    private RecyclerListView listView;
    private FrameLayout nodataView;
    private NoticeAdapter msgAdapter;
    private List<GeTuiMsg> mCommitMsgs;
    private int pageCount = 0;
    private boolean isRequest;

    /**
     * Reset path. A fresh list plus pageCount 0 makes loadDataFromDB build a new adapter over the
     * new list rather than notify the old one. Senders must include a "notice" string extra,
     * because its value is dereferenced directly.
     */
    private BroadcastReceiver mBroadcastReceiverNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("notice")
                    && intent.getStringExtra("notice").equals("true")) {
                mCommitMsgs = new ArrayList<GeTuiMsg>();
                pageCount = 0;
                initFirstData();
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filternotice = new IntentFilter("notice");
        getActivity().registerReceiver(mBroadcastReceiverNotice, filternotice);
        loadData();
    }

    /**
     * initViews must run before initFirstData, since loadDataFromDB touches listView and
     * nodataView. The listeners are attached afterwards because they only react to later scrolls
     * and taps.
     */
    void loadData() {
        mCommitMsgs = new ArrayList<GeTuiMsg>();
        initViews();
        initFirstData();
        setListener();
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_notice;
    }

    void initViews() {
        listView = (RecyclerListView) getViewById(R.id.lv_notice);
        nodataView = (FrameLayout) getViewById(R.id.fl_nodata);
    }

    private void initFirstData() {
        loadDataFromDB(pageCount);
    }

    private void loadNextPage() {
        loadDataFromDB(++pageCount);
    }

    private void setListener() {
        listView.setOnScrollListener(new FamiliarRecyclerViewOnScrollListener(listView.getLayoutManager()) {
            @Override
            public void onScrolledToTop() {

            }

            @Override
            public void onScrolledToBottom() {
                // isRequest is false once the last query came back empty, so scrolling stops
                // fetching. For example, if pages 0 and 1 had rows and page 2 was empty, pageCount
                // stays at 2 and later bottoms do nothing.
                if (isRequest) loadNextPage();
            }
        });

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mCommitMsgs directly, the same list the adapter was built on. A
                // link already holding '?' gets "&type=androidApp-toefl", any other link gets
                // "?type=androidApp-toefl", and a blank link opens nothing.
                String link = mCommitMsgs.get(position).getLink().trim();
                if (!TextUtils.isEmpty(link)) {
                    if (link.contains("?")) {
                        LaunchOperate.openWebViewActivity(getActivity(), link.trim() + "&type=androidApp-toefl");
                    } else {
                        LaunchOperate.openWebViewActivity(getActivity(), link.trim() + "?type=androidApp-toefl");
                    }
                }
            }
        });
    }

    /**
     * Appends this page's rows and sets isRequest from whether the page had any. The empty-state
     * frame depends on the accumulated total, not on this page alone.
     */
    void loadDataFromDB(int page) {
        List<GeTuiMsg> geTuiMsgs = GeTuiDBManager.getInstance().getLastestNotice(page);
        if (null != geTuiMsgs && geTuiMsgs.size() > 0)
            mCommitMsgs.addAll(geTuiMsgs);
        if (null == geTuiMsgs || geTuiMsgs.size() == 0)
            isRequest = false;
        else
            isRequest = true;
        if (mCommitMsgs.size() > 0) {
            nodataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // A new adapter is built only for page 0. Later pages just notify, which relies on the
            // page-0 adapter already being set.
            if (pageCount == 0) {
                msgAdapter = new NoticeAdapter(listView, getActivity(), mCommitMsgs);
                listView.setAdapter(msgAdapter);
            } else {
                msgAdapter.notifyDataSetChanged();
            }
        } else {
            nodataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters in onDestroyView, matching the registration in onViewCreated, so a view
     * recreated without destroying the fragment registers the receiver only once.
     */
    @Override
    public void onDestroyView() {
        if (mBroadcastReceiverNotice != null)
            getActivity().unregisterReceiver(mBroadcastReceiverNotice);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
