/*
 * Shows a grid of question packages or tags for one subject and opens a practice list for the
 * tapped entry. The intent supplies subjectId, questionTypeId, type and title. Reading and
 * listening ("1" and "2") load either the real-question packages, when type is empty, or one tag
 * list. Every other subject fires two tag requests and merges them. Two counters let the last of
 * several parallel responses, success or failure, draw the grid. onResume reloads on each return
 * but skips the first resume.
 */
package com.sysavan.zhantoefl.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseNetActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.ExerciseListAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.QuestionPackageInfo;
import com.sysavan.zhantoefl.bean.QuestionPackageItem;
import com.sysavan.zhantoefl.bean.QuestionPackageList;
import com.sysavan.zhantoefl.network.NetWorkerRetrofit;
import com.sysavan.zhantoefl.utils.LaunchOperate;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 阅读、听力→真题练习
 * 阅读、听力→题型练习
 * 阅读、听力→话题练习
 * 口语、写作→批改打分（取数据值为1）
 */

public class ExerciseListActivity extends BaseNetActivity<String> {
    /**
     * Replaced by a new list on each reload; the grid keeps showing the previous list until
     * processData sets a new adapter.
     */
    private List<QuestionPackageItem> packageItems = new ArrayList<>();
    private GridView gvExerciseList;
    /**
     * needRequestCount is how many tag responses a round waits for and responseCount how many came
     * back. Rendering happens only when the two are equal.
     */
    private int needRequestCount = 0;
    private int responseCount = 0;
    //解决onCreate&onResume都在第一次加载的问题
    private boolean isOnCreateImmediately = true;
    private String subjectId, questionTypeId, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setListener calls into gvExerciseList, so the grid must already be found by the time
        // super.onCreate returns.
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isOnCreateImmediately) {
            isOnCreateImmediately = false;
        } else {
            loadData();//返回时更新当前页面数据
        }
    }

    @Override
    protected void getIntentData() {
        String title = getIntent().getStringExtra("title");
        mHeaderBuilder.setTitle(title);

        subjectId = getIntent().getStringExtra("subjectId");
        questionTypeId = getIntent().getStringExtra("questionTypeId");
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void initViews() {
        gvExerciseList = (GridView) getViewById(R.id.gv_exercise_list);
    }

    @Override
    protected void loadData() {
        // A fresh list and a zeroed counter per round keep tags from the previous load from being
        // appended twice.
        packageItems = new ArrayList<>();
        responseCount = 0;
        // A null subjectId throws here; any id other than "1" or "2" takes the speaking/writing
        // path.
        if (subjectId.equals("1") || subjectId.equals("2")) {
            loadReadOrListenData();
        } else {
            loadSpeakOrWriteData();
        }
    }

    //口说/写作
    private void loadSpeakOrWriteData() {
        // Set before either request starts. If both succeed, responseCount goes 1 then 2 and the
        // second response renders the merged list.
        needRequestCount = 2;
        loadExerciseByTag("2");//数据加到最前面
        loadExerciseByTag("1");
    }

    //阅读/听力
    private void loadReadOrListenData() {
        if (TextUtils.isEmpty(type)) {
            loadExerciseByPack();//真题练习
        } else {
            needRequestCount = 1;
            loadExerciseByTag(type);
        }
    }

    //加载-真题练习
    private void loadExerciseByPack() {
        // The package request always sends textbook "1".
        String textbook = "1";
        String token = ZhanToeflApp.getToken();
        NetWorkerRetrofit.builder()
                .getQuestionPack(textbook, token, subjectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QuestionPackageInfo>() {
                    @Override
                    public void call(QuestionPackageInfo packageInfo) {
                        QuestionPackageList packageList = packageInfo.getData();
                        // One request fills the whole list, so no counter is needed on this path.
                        packageItems = packageList.data;
                        processData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showNetError();
                        throwable.printStackTrace();
                    }
                });
    }

    //加载-题型/话题
    private void loadExerciseByTag(final String type) {
        String token = ZhanToeflApp.getToken();
        NetWorkerRetrofit.builder()
                .getQuestionTags(subjectId, questionTypeId, type, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QuestionPackageInfo>() {
                    @Override
                    public void call(QuestionPackageInfo packageInfo) {
                        // Counted first so the equality check below sees this response.
                        responseCount++;
                        QuestionPackageList packageList = packageInfo.getData();
                        // Tags of type "2" are inserted at index 0 whichever response arrives
                        // first, so they always precede the "1" tags.
                        if (type.equals("2")) {
                            packageItems.addAll(0, packageList.tags);
                        } else {
                            packageItems.addAll(packageList.tags);
                        }

                        if (responseCount == needRequestCount) {
                            processData();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures count toward the total, so one failed request cannot stop the
                        // round from finishing. If both fail the list is empty and the error view
                        // shows.
                        responseCount++;
                        if (responseCount == needRequestCount) {
                            //部分请求成功时，仍显示已有数据
                            if (packageItems.size() == 0) {
                                showNetError();
                            } else {
                                processData();
                            }
                        }
                        throwable.printStackTrace();
                    }
                });
    }

    private void processData() {
        // An empty result shows the no-data view instead of an empty grid.
        if (packageItems == null || packageItems.size() == 0) {
            showNoData();
            return;
        }
        gvExerciseList.setAdapter(new ExerciseListAdapter(this, packageItems));
        goneLoading();
    }

    @Override
    protected void processData(String data) {

    }


    private void setListener() {
        gvExerciseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (packageItems == null || packageItems.size() == 0) {
                    return;
                }
                // The row comes from the adapter, which still holds the list on screen while a
                // reload builds the next one.
                QuestionPackageItem item = (QuestionPackageItem) parent.getItemAtPosition(position);
                if (subjectId.equals("1") || subjectId.equals("2")) {
                    if (TextUtils.isEmpty(type)) {
                        //听力/阅读 真题练习
                        LaunchOperate.openPractiseListA(ExerciseListActivity.this, subjectId, item.getId(), "", item.getName(), "");
                    } else {
                        //听力/阅读 题型/话题练习
                        LaunchOperate.openPractiseListA(ExerciseListActivity.this, subjectId, "", item.getId(), item.getName(), type);
                    }
                } else {//口说/写作
                    // Stores the item's own type in the field; the speaking/writing loads take the
                    // tag type as a parameter, so later reloads ignore this value.
                    type = item.getType();
                    LaunchOperate.openPractiseListA(ExerciseListActivity.this, subjectId, "", item.getId(), item.getName(), type, questionTypeId);
                }
            }
        });
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {

    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_exercise_list;
    }
}
