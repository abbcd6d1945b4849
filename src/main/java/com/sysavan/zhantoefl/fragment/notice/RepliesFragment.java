/*
 * Shows stored reply messages from GeTuiDBManager.getLastestMsg as a paged list, falling back to
 * an empty-state frame. Rows accumulate in mCommitMsgs as the user scrolls to the bottom, while
 * pageCount and isRequest track the next page and whether any rows remain. A "notice" broadcast
 * with extra "true" resets the list to page 0 and reloads it. The adapter is stopped when the view
 * or fragment is destroyed.
 */
package com.sysavan.zhantoefl.fragment.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.adapter.RepliesAdapter;
import com.sysavan.zhantoefl.dao.entity.GeTuiMsg;
import com.sysavan.zhantoefl.dao.manager.GeTuiDBManager;
import com.sysavan.zhantoefl.fragment.base.BaseFragment;
import com.sysavan.zhantoefl.widget.familiarrecyclerview.FamiliarRecyclerView;
import com.sysavan.zhantoefl.widget.familiarrecyclerview.FamiliarRecyclerViewOnScrollListener;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

public class RepliesFragment extends BaseFragment implements FamiliarRecyclerView.OnItemClickListener {
    private RecyclerListView listView;
    private FrameLayout nodataView;
    private RepliesAdapter msgAdapter;
    private List<GeTuiMsg> mCommitMsgs;
    private int pageCount = 0;
    private boolean isRequest;

    /**
     * Reset path. The fresh list and pageCount 0 make loadDataFromDB create a new RepliesAdapter
     * instead of notifying the old one. The "notice" string extra must be present, because its
     * value is dereferenced directly.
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

    @Override
    protected int getContentResId() {
        return R.layout.fragment_replies;
    }

    /**
     * Views are looked up first because both setListener and loadDataFromDB use listView.
     */
    void loadData() {
        mCommitMsgs = new ArrayList<GeTuiMsg>();
        initViews();
        setListener();
        initFirstData();
    }

    void initViews() {
        listView = (RecyclerListView) getViewById(R.id.lv_replies);
        nodataView = (FrameLayout) getViewById(R.id.fl_nodata);
    }

    private void setListener() {
        listView.setOnScrollListener(new FamiliarRecyclerViewOnScrollListener(listView.getLayoutManager()) {
            @Override
            public void onScrolledToTop() {

            }

            @Override
            public void onScrolledToBottom() {
                // Loads page pageCount + 1 only while the previous query returned rows. After an
                // empty page the counter stops advancing.
                if (isRequest) loadNextPage();
            }
        });
    }

    private void initFirstData() {
        loadDataFromDB(pageCount);
    }

    private void loadNextPage() {
        loadDataFromDB(++pageCount);
    }

    /**
     * Adds this page's rows to the accumulated list. isRequest becomes true only when the page was
     * non-empty.
     */
    void loadDataFromDB(int page) {
        List<GeTuiMsg> commitMsgs = GeTuiDBManager.getInstance().getLastestMsg(page);
        if (null != commitMsgs && commitMsgs.size() > 0)
            mCommitMsgs.addAll(commitMsgs);
        if (null == commitMsgs || commitMsgs.size() == 0)
            isRequest = false;
        else
            isRequest = true;
        if (mCommitMsgs.size() > 0) {
            nodataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Only page 0 creates and attaches the adapter. Later pages notify the existing one.
            if (pageCount == 0) {
                msgAdapter = new RepliesAdapter(listView, getActivity(), mCommitMsgs);
                listView.setAdapter(msgAdapter);
            } else {
                msgAdapter.notifyDataSetChanged();
            }
        } else {
            nodataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position) {
    }

    /**
     * Stops the adapter when the view goes away, and again in onDestroy; both guard only against a
     * null adapter. The receiver is unregistered in onDestroyView, matching the registration in
     * onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (msgAdapter != null) {
            msgAdapter.stop();
        }
        if (mBroadcastReceiverNotice != null)
            getActivity().unregisterReceiver(mBroadcastReceiverNotice);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (msgAdapter != null) {
            msgAdapter.stop();
        }
    }
}
