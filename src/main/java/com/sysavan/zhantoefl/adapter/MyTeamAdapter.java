/*
 * Binds group topics to rows that show a name, a follower count and a picture, plus a join button.
 * The button shows "已加入" when the row's id matches a group id in the followed-groups list passed
 * to the constructor. Clicks hand the row's id, the button and the name to the TeamCallback, which
 * decides what joining does and can update the button it receives.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.community.TeamBean;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.utils.ImgUtil;
import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;

import java.util.List;

/**
 * 小组
 */

public class MyTeamAdapter extends BaseRecycleListViewAdapter<TeamBean.DataBean.topics> {

    private MyTeamAdapter.TeamCallback mTeamCallback;
    /**
     * Ids of groups the user already follows; it is read on every bind, so changes to the list
     * show up once rows are bound again.
     */
    private List<TeamBean.DataBean.follwGroups> mFollwGroupsList;
    private String teamName;

    /**
     * Receives the clicked row's id, its button and its name when the join button is tapped.
     */
    public interface TeamCallback {
        void onCare(int id, Button btn, String name);

    }

    public MyTeamAdapter(RecyclerView recyclerListView, Context context, List<TeamBean.DataBean.topics> mData, List<TeamBean.DataBean.follwGroups> follwGroupsList, MyTeamAdapter.TeamCallback callback) {
        super(recyclerListView, context, mData);
        mTeamCallback = callback;
        mFollwGroupsList = follwGroupsList;
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.activity_test_report_demo_item;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, final int position) {
        TextView tvName = holder.getView(R.id.tv_team_name);
        TextView tvNumber = holder.getView(R.id.tv_team_number);
        final Button btnJoinTeam = holder.getView(R.id.btn_join_team);
        ImageView ivPicture = holder.getView(R.id.iv_picture);

        TeamBean.DataBean.topics data = null;
        if (mData != null) {
            data = mData.get(position);
        }

        if (!TextUtils.isEmpty(data.getName())) {
            teamName = data.getName();
            tvName.setText(data.getName());
        }
        if (!TextUtils.isEmpty(data.getFollowers())) {
            tvNumber.setText("已有" + data.getFollowers() + "人加入");
        }
        if (!TextUtils.isEmpty(data.getPicture())) {
            ImageLoader.getInstance().displayImage(UrlConfig.UserAvatarUrl + data.getPicture(), ivPicture, ImgUtil.defaultOptions_raduis_2);
        }

        // On the first bind the button's layout label is saved in its tag. Every bind then
        // restores that label, so a recycled button that showed "已加入" does not carry it over to an
        // unfollowed row.
        if (btnJoinTeam.getTag() == null) {
            btnJoinTeam.setTag(btnJoinTeam.getText());
        }
        btnJoinTeam.setText((CharSequence) btnJoinTeam.getTag());
        if (mFollwGroupsList != null && mFollwGroupsList.size() > 0) {
            // Rows whose id is not followed keep the button's original label.
            for (int i = 0; i < mFollwGroupsList.size(); i++) {
                // Several entries with the same group id set the same label, so duplicates are
                // harmless.
                if (data.getId() == mFollwGroupsList.get(i).getGroupId()) {
                    btnJoinTeam.setText("已加入");
                }
            }
        }
        btnJoinTeam.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // 使用被点击条目自己的名称
                MyTeamAdapter.this.mTeamCallback.onCare(mData.get(position).getId(), btnJoinTeam, mData.get(position).getName());
            }
        });

    }

}
