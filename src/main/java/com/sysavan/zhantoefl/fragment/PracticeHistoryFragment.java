/*
 * Loads the logged-in user's practice reports for one date with an RxJava call that runs on the io
 * scheduler and delivers on the main thread. Results are shown newest-first by reversing the
 * server list into the adapter, while the original list stays in a field so that a tap can map the
 * row back and open its report. The date is set through newInstance or setDate, and setDate
 * reloads at once.
 */
package com.sysavan.zhantoefl.fragment;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.adapter.PracticeHistoryAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.PracticeHistory;
import com.sysavan.zhantoefl.bean.QuestionAnswerResult;
import com.sysavan.zhantoefl.fragment.base.BaseNetFragment;
import com.sysavan.zhantoefl.network.NetWorkerRetrofit;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.widget.recycleview.OnItemClickListener;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PracticeHistoryFragment extends BaseNetFragment {

  private RecyclerListView rlvPracticeHistory;
  /**
   * Date passed to the report query; newInstance stores it straight on the field.
   */
  private String dateStr;
  private List<PracticeHistory> histories;

  public PracticeHistoryFragment() {

  }

  public static PracticeHistoryFragment newInstance(String date) {
    PracticeHistoryFragment fragment = new PracticeHistoryFragment();
    fragment.dateStr = date;
    return fragment;
  }

  public void setDate(String date) {
    this.dateStr = date;
    // Reloads at once, which touches the list view, so it may only run after the views are bound.
    loadData();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setListener();
  }

  @Override protected void initViews() {
    rlvPracticeHistory = (RecyclerListView) getViewById(R.id.rlv_practise_history);
  }

  @Override protected int getContentResId() {
    return R.layout.fragment_practice_history;
  }

  @Override protected void loadData() {
    showLoading();
    String token = ZhanToeflApp.getToken();
    NetWorkerRetrofit.builder()
        .getPracticeReportList(token, dateStr)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<PracticeHistory>() {
          @Override public void call(PracticeHistory practiceHistory) {
            // Kept in server order; the click handler relies on this order to undo the reversed
            // display.
            histories = practiceHistory.data;
            if (histories == null
                || histories.size() == 0) {
              // An empty or null list hides the view but still ends the loading state.
              rlvPracticeHistory.setVisibility(View.GONE);
            } else {
              rlvPracticeHistory.setVisibility(View.VISIBLE);
              processData(histories);
            }
            goneLoading();
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            // The error path shows the network-error state and does not call goneLoading.
            showNetError();
            throwable.printStackTrace();
          }
        });
  }

  @Override protected void processData(Object o) {
  }

  private void processData(List<PracticeHistory> histories) {
    List<PracticeHistory> reverseHistories = new ArrayList<>();
    for (PracticeHistory history : histories) {
      // Inserting each item at index 0 reverses the order: [A, B, C] becomes [C, B, A].
      reverseHistories.add(0, history);
    }
    rlvPracticeHistory.setAdapter(
        new PracticeHistoryAdapter(rlvPracticeHistory, getContext(), reverseHistories));
  }

  private void setListener() {
    rlvPracticeHistory.setOnItemClickListener(new OnItemClickListener() {
      @Override public void onItemClick(View view, int position) {
        // 列表按倒序显示，需换算回原始下标
        PracticeHistory item = histories.get(histories.size() - 1 - position);
        String answerSheet = item.answerSheet;

        // 答题卡为 JSON 字符串，解析为答题结果列表
        ArrayList<QuestionAnswerResult> answerResults = new Gson().fromJson(answerSheet,
            new TypeToken<ArrayList<QuestionAnswerResult>>() {
            }.getType());

        LaunchOperate.openReadListenReportA(getActivity(), item.subjectId, item.questionPackageId,
            item.tagId, item.type, item.practiceId, item.practiceName, answerResults, false);
      }
    });
  }
}
