/*
 * Lists practice items for one subject, filtered by a question package or by a tag, and opens the
 * matching practice screen when an item is tapped. Intent extras fill the filter fields and the
 * title. loadData picks one of three RxJava requests, each run on the IO scheduler and delivered
 * on the main thread. Each request stores its result in practiseListItems and calls the
 * no-argument processData. The click listener reads that same list by position, so it must be the
 * list the adapter was built from.
 */
package com.sysavan.zhantoefl.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseNetActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.PractiseListAdapter;
import com.sysavan.zhantoefl.bean.PractiseListInfo;
import com.sysavan.zhantoefl.bean.PractiseListItem;
import com.sysavan.zhantoefl.bean.TagQuestionListInfo;
import com.sysavan.zhantoefl.bean.speak.ReallyQuesListSecQuesBean;
import com.sysavan.zhantoefl.network.NetWorkerRetrofit;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.widget.recycleview.OnItemClickListener;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PractiseListActivity extends BaseNetActivity<String> {


    private RecyclerListView rlvPractiseList;


    /**
     * Replaced as a whole by each load. processData binds it to the adapter, and the click
     * listener indexes into it by position.
     */
    private List<PractiseListItem> practiseListItems;
    private String subjectId;
    private String tagId;
    /**
     * The value "2" means the items are single questions loaded by tag; any other value means
     * practice sets.
     */
    private String type;
    private String packageId;
    private String packOrTagName;
    private String questionTypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListener();
    }

    /**
     * Also sets the title from packOrTagName, so mHeaderBuilder must already exist when this runs.
     */
    @Override
    protected void getIntentData() {
        subjectId = getIntent().getStringExtra("subjectId");
        packageId = getIntent().getStringExtra("packageId");
        tagId = getIntent().getStringExtra("tagId");
        packOrTagName = getIntent().getStringExtra("packOrTagName");
        type = getIntent().getStringExtra("type");
        questionTypeId = getIntent().getStringExtra("questionTypeId");
        mHeaderBuilder.setTitle(packOrTagName);

    }

    @Override
    protected void initViews() {
        rlvPractiseList = (RecyclerListView) getViewById(R.id.rlv_practise_list);


    }

    @Override
    protected void loadData() {
        // For subjects "1" and "2", a missing type loads by package id. Otherwise, as for every
        // other subject, type "2" loads questions by tag and any other type loads practice sets by
        // tag. For example, subjectId "1" with a null type goes to loadPractiseByPackId, and
        // subjectId "3" with type "1" goes to loadPractiseByTagId. Subjects other than "1" and "2"
        // need type to be set.
        if (subjectId.equals("1") || subjectId.equals("2")  ) {//阅读和听力没有 type 时按题包加载

            if (TextUtils.isEmpty(type)){
                loadPractiseByPackId();
            }else {
           if (type.equals("2")) {
                loadQuestionByTagId();
            } else {
                loadPractiseByTagId();
            }

            }
        } else {
            if (type.equals("2")) {
                loadQuestionByTagId();
            } else {
                loadPractiseByTagId();
            }

        }
    }

    private void loadPractiseByPackId() {
        // Passes an empty tag id, so the request filters by package only.
        NetWorkerRetrofit.builder().getPractiseList(subjectId, packageId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PractiseListInfo>() {
                    @Override
                    public void call(PractiseListInfo practiseListInfo) {
                        practiseListItems = practiseListInfo.getData();
                        processData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error is printed and the base class network-error view is shown; the
                        // previous list stays as it was.
                        throwable.printStackTrace();
                        showNetError();
                    }
                });
    }

    private void loadPractiseByTagId() {
        // The same request with an empty package id, so it filters by tag only.
        NetWorkerRetrofit.builder().getPractiseList(subjectId, "", tagId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PractiseListInfo>() {
                    @Override
                    public void call(PractiseListInfo practiseListInfo) {
                        practiseListItems = practiseListInfo.getData();
                        processData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        showNetError();
                    }
                });
    }

    private void loadQuestionByTagId() {
        NetWorkerRetrofit.builder().getQuestionList(subjectId, tagId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TagQuestionListInfo>() {
                    @Override
                    public void call(TagQuestionListInfo questionListInfo) {
                        // The response's data field is cast to TagQuestionListInfo and its
                        // questions list becomes the items, so single questions reuse the
                        // PractiseListItem type.
                        practiseListItems = ((TagQuestionListInfo) (questionListInfo.data)).questions;
                        processData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        showNetError();
                    }
                });
    }

    private void setListener() {
        rlvPractiseList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PractiseListItem item = practiseListItems.get(position);
                ArrayList<String> questionIds = new ArrayList<>();
                boolean isReallyQues = false;
                // For type "2" each item is one question, so the list holds only its id and
                // isReallyQues stays false. Otherwise the item carries its own question ids and is
                // passed on as a set of real questions.
                if (!TextUtils.isEmpty(type) && type.equals("2")) {
                    questionIds.add(item.getId());
                } else {
                    questionIds = item.getQuestionIds();
                    isReallyQues = true;
                }


                // Routes by subject: "1" opens reading practice and "2" opens listening practice.
                // "3" and "4" choose the speaking or writing screen by questionTypeId. A subject
                // outside "1" to "4" does nothing.
                switch (subjectId) {
                    case "1":
                        LaunchOperate.openReadingPractiseA(PractiseListActivity.this, subjectId, packageId, tagId, type, item.id, item.getName(), questionIds, isReallyQues);
                        break;
                    case "2":
                        LaunchOperate.openListenPracAudioA(PractiseListActivity.this, subjectId, packageId, tagId, type, item.id, item.getName(), questionIds, isReallyQues);
                        break;
                    case "3":
                        if (questionTypeId.equals("2")) {
                            LaunchOperate.openSpeakIndependentActivity(PractiseListActivity.this, questionIds, item.getName(),"0", subjectId,packageId,tagId,type,item.id);
                        } else if (questionTypeId.equals("3")) {
                            LaunchOperate.openSpeakComprehensive2Activity(PractiseListActivity.this, questionIds, item.getName(),"0",subjectId,packageId,tagId,type,item.id);
                        }else {
                            ReallyQuesListSecQuesBean question = new ReallyQuesListSecQuesBean();
                            question.setId(637);
                            question.setName("测试");
                            LaunchOperate.openSpeakFollowActivity(PractiseListActivity.this,"",null,question);
                        }
                        break;
                    case "4":
                        // For subject "4", questionTypeId "2" opens the independent writing screen
                        // and "3" opens openWritingByReadActivity; any other value does nothing.
                        if (questionTypeId.equals("2")) {
                            LaunchOperate.openWritingIndependentByReadActivity(PractiseListActivity.this, subjectId, packageId, tagId, type, item.id, item.getName(), questionIds, true);
                        } else if (questionTypeId.equals("3")) {
                            LaunchOperate.openWritingByReadActivity(PractiseListActivity.this, subjectId, packageId, tagId, type, item.id, item.getName(), questionIds);
                        }
                        break;
                }
            }
        });


    }

    /**
     * A null or empty result shows the no-data view. Otherwise a new adapter is bound on every
     * load, and the loading view is hidden only in this branch.
     */
    private void processData() {
        if (practiseListItems == null || practiseListItems.size() == 0) {
            showNoData();
        } else {
            rlvPractiseList.setAdapter(new PractiseListAdapter(rlvPractiseList, this, subjectId, type, practiseListItems));
            goneLoading();

        }
    }

    /**
     * Left empty: results arrive through the typed RxJava subscribers and the no-argument
     * processData instead.
     */
    @Override
    protected void processData(String data) {

    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_practise_list_layout;
    }

    /**
     * Left empty; the title is set in getIntentData from the packOrTagName extra.
     */
    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builde) {

    }
}
