/*
 * Shows the logged-in user's own speaking recordings in a paged list, with pull-to-refresh and
 * loading of more pages at the bottom. loadUserAudio requests one page of pageSize rows and
 * appends it to items. Page 1 builds a fresh MyAudioAdapter on that list, and later pages only
 * notify the existing adapter. The scroll listener, the swipe refresh and the adapter's
 * refreshData callback share currentPage, items and isCanLoadMore; the refresh paths restart from
 * page 1 with a new list. The adapter's media player is paused in onPause and released in
 * onDestroy.
 */
package com.sysavan.zhantoefl.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseLoadActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.MyAudioAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.UserAudioBean;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MySpeakActivity extends BaseLoadActivity implements MyAudioAdapter.Callback, SwipeRefreshLayout.OnRefreshListener {
    private ImageView ivUserAudioEmpty;
    private RecyclerListView rlvUserAudio;
    private SwipeRefreshLayout mSwipeLayout;


    /**
     * Created only when page 1 returns rows, so it stays null if the first load is empty or fails;
     * the lifecycle methods check for that.
     */
    private MyAudioAdapter userAudioAdapter;
    private List<UserAudioBean.DataBean> items;
    /**
     * Page index starting at 1; only the scroll listener moves it forward, and both refresh paths
     * set it back to 1.
     */
    private int currentPage = 1;
    private  int pageSize = 10;


    /**
     * True only when the last page came back exactly full, for example 10 of 10 rows. A short
     * page, such as 7 rows, stops further requests.
     */
    private boolean isCanLoadMore = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        setListener();
        // The list must exist before the first response arrives, since onResponse appends into it.
        items = new ArrayList<>();
        showLoading();
        loadUserAudio(currentPage);
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builde) {
        builde.setTitle("我的口语录音");
    }

    @Override
    protected int getContentResId() {

        return R.layout.activity_myspeaking;
    }
    void initViews(){
        rlvUserAudio = (RecyclerListView) getViewById(R.id.rlv_user_audio);
        ivUserAudioEmpty = (ImageView) getViewById(R.id.iv_useraudio_empty);
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.swipe_refresh_layout);
        mSwipeLayout.setOnRefreshListener(this);
    }

    private void loadUserAudio(int page) {
        // Without a login the screen opens the login activity, clears the session and closes
        // itself instead of sending a request.
        if (!ZhanToeflApp.isLogin()) {


            LaunchOperate.openLoginActivity(this);
            ZhanToeflApp.logOut();
            finish();
        } else {//拦截之后再去请求数据
            CourseApi courseApi = RetrofitManager.getPractice().create(CourseApi.class);
            Call<UserAudioBean> speak = courseApi.getMyAudio( page,pageSize, ZhanToeflApp.getToken(),"true");
            speak.enqueue(new BaseCallback<UserAudioBean>() {
                @Override
                public void onResponse(Call<UserAudioBean> call, Response<UserAudioBean> response) {
                    // The loading and refresh indicators are cleared on every response, including
                    // one with a null body.
                    goneLoading();
                    mSwipeLayout.setRefreshing(false);
                    if (response != null && response.body() != null) {
                        UserAudioBean data = response.body();
                        if (data!=null){
                            if (data.getData()!=null&&data.getData().size()==pageSize){
                                isCanLoadMore = true;
                            }else {
                                isCanLoadMore = false;
                            }
                            if (data.getData()!=null&&data.getData().size()>0){
                                for (int i =0;i<data.getData().size();i++){
                                    items.add(data.getData().get(i));
                                }
                                // Later pages append into the list the adapter already holds, so a
                                // notify is enough. Page 1 always follows a reset that made items
                                // a new list, so a new adapter is bound to that list.
                                if (page>=2){
                                    userAudioAdapter.notifyDataSetChanged();
                                }else {
                                    userAudioAdapter = new MyAudioAdapter(rlvUserAudio, MySpeakActivity.this, items, MySpeakActivity.this);
                                    rlvUserAudio.setAdapter(userAudioAdapter);
                                    rlvUserAudio.setVisibility(View.VISIBLE);
                                    ivUserAudioEmpty.setVisibility(View.GONE);
                                }
                            }else {
                                // The empty image replaces the list only for an empty first page;
                                // an empty later page leaves the shown rows in place and only
                                // stops paging.
                                if (page==1&&(items==null||items.size()==0)){
                                    rlvUserAudio.setVisibility(View.GONE);
                                    ivUserAudioEmpty.setVisibility(View.VISIBLE);
                                    isCanLoadMore = false;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserAudioBean> call, Throwable t) {
                    // The indicators are reset, and a failed later page is stepped back and
                    // isCanLoadMore set again so the next scroll asks for it again; items keep their
                    // values from the last successful page.
                    super.onFailure(call, t);
                    if (page >= 2 && currentPage == page) {
                        currentPage = page - 1;
                        isCanLoadMore = true;
                    }
                    goneLoading();
                    mSwipeLayout.setRefreshing(false);
                }
            });
        }
    }
    private void setListener(){
        rlvUserAudio.setScrollListener(new RecyclerListView.ScrollListener() {
            @Override
            public void scrollToBottom() {
               // Asks for the next page only while the last page came back full.
               if (isCanLoadMore){
                   isCanLoadMore = false;
                   currentPage = currentPage+1;
                   loadUserAudio(currentPage);
               }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (userAudioAdapter != null) {
            userAudioAdapter.pauseMediaPlayer();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userAudioAdapter != null) {
            userAudioAdapter.releseMediaPlayer();
        }

    }


    /**
     * Called by MyAudioAdapter through its Callback. It reloads from page 1 without showing the
     * swipe spinner.
     */
    @Override
    public void refreshData() {
       items = new ArrayList<>();
        currentPage = 1;
        loadUserAudio(currentPage);
    }

    /**
     * Resets to page 1 with a fresh list; the adapter built from the page-1 response replaces the
     * old one.
     */
    @Override
    public void onRefresh() {
        mSwipeLayout.setRefreshing(true);
        currentPage = 1;
        items = new ArrayList<>();
        loadUserAudio(currentPage);

    }
}
