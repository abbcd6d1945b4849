/*
 * Binds each post row of a topic's post list into the article item layout and sends user actions
 * to a Callback from the owning screen. For each position, onBindView takes the bean from mData
 * and fills the author, time, topic label, first tag, first image, URL-decoded title, preview
 * text, counters and state icons. It then installs listeners on the like button, the comment
 * button and the row container. Each optional view gets an explicit VISIBLE or GONE on every bind
 * so recycled holders carry nothing over. Like, comment and row taps reach the Callback with the
 * post id and the position captured at bind time.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.community.TopicDetailPostBean;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.markdown.MarkdownView;
import com.sysavan.zhantoefl.utils.ImgUtil;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.TimeUtil;
import com.sysavan.zhantoefl.widget.FitImageViewSmall;
import com.sysavan.zhantoefl.widget.myrecycleview.MyBaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;

import java.net.URLDecoder;
import java.util.List;

/**
 * Row type is the topic-detail post bean; mData and mContext used below come from the base
 * adapter.
 */
public class TopicDeatilAdapter extends MyBaseRecycleListViewAdapter<TopicDetailPostBean.DataBean.RowsBean> {

    /**
     * Set once in the constructor and called from click handlers without a null check, so a null
     * callback fails on the first like, comment or row tap.
     */
    private Callback mCallback;


    public TopicDeatilAdapter(RecyclerView listView, Context context, List<TopicDetailPostBean.DataBean.RowsBean> data, Callback callback) {
        super(listView, context, data);
        mCallback = callback;
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        // One layout serves every viewType.
        return R.layout.adapter_article_itemview;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, final int position) {
        ImageView avatar = holder.getView(R.id.topicdetail_avatar);
        final ImageView jinghua = holder.getView(R.id.iv_jinghua);
        TextView nickname = holder.getView(R.id.topicdetail_name);
        TextView time = holder.getView(R.id.topicdetail_time);
        TextView title = holder.getView(R.id.topicdetail_title);
        TextView titleName = holder.getView(R.id.topicdetail_topicname);
        TextView content_3 = holder.getView(R.id.topicdetail_content_3);
        MarkdownView view = holder.getView(R.id.topicdetail_content_1);
        TextView commentnum = holder.getView(R.id.topicdetail_comment);
        final TextView commentnumbg = holder.getView(R.id.topicdetail_commentbg);
        final TextView zannum = holder.getView(R.id.topicdetail_zan);
        TextView topicdetailTop = holder.getView(R.id.topicdetail_top);
        final TextView topicdetailRemark = holder.getView(R.id.topicdetail_read);
        final TextView zannumbg = holder.getView(R.id.topicdetail_zanbg);
        final FitImageViewSmall topicdetail_img = holder.getView(R.id.topicdetail_img);
        final LinearLayout layout = holder.getView(R.id.detailLayout);
        // Captured as final by the listeners below, together with the position as it stood at this
        // bind.
        final TopicDetailPostBean.DataBean.RowsBean topicDetailPostBean = mData.get(position);

        // The avatar URL is the base avatar URL plus the creator's avatar path; getCreator() is
        // used here and for the nickname, so a row without a creator throws.
        ImageLoader.getInstance().displayImage(UrlConfig.UserAvatarUrl + topicDetailPostBean.getCreator().getAvatar(), avatar, ImgUtil.default_avatar);

        // A null or empty nickname is replaced by the community nickname constant.
        if (TextUtils.isEmpty(topicDetailPostBean.getCreator().getNickname())) {
            nickname.setText(UrlConfig.CommunityNickName);
        } else {
            nickname.setText(topicDetailPostBean.getCreator().getNickname());
        }

        //设置发表时间
        time.setText(TimeUtil.formatTimeMD(topicDetailPostBean.getUpdatedAt()));

        //话题单元
        if (topicDetailPostBean.getTopics() != null && !TextUtils.isEmpty(topicDetailPostBean.getTopics().getName())) {
            // A topic named "Listening" appears as "# Listening #".
            titleName.setVisibility(View.VISIBLE);
            titleName.setText("# " + topicDetailPostBean.getTopics().getName() + " #");
        } else {
            titleName.setVisibility(View.GONE);
        }

        //点评单元
        if (topicDetailPostBean.getTags() != null && !(topicDetailPostBean.getTags().size() == 0)) {
            // Both branches set visibility so recycled rows do not keep the previous post's tag
            // label.
            topicdetailRemark.setVisibility(View.VISIBLE);
            topicdetailRemark.setText(topicDetailPostBean.getTags().get(0).getName());
        } else {
            topicdetailRemark.setVisibility(View.GONE);
        }

        //设置图片
        if (topicDetailPostBean.getAttachment().getImages() == null || topicDetailPostBean.getAttachment().getImages().size() == 0) {
            topicdetail_img.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(topicDetailPostBean.getAttachment().getImages().get(0))) {
                topicdetail_img.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(topicDetailPostBean.getAttachment().getImages().get(0), topicdetail_img, ImgUtil.defaultOptions);
            } else {
                topicdetail_img.setVisibility(View.GONE);
            }
        }


        // Decoding failures and a null content are swallowed, leaving the raw title and an empty
        // preview set just below.
        title.setText(topicDetailPostBean.getTitle());
        content_3.setText("");
        try {
            //显示文章标题
            if (TextUtils.isEmpty(topicDetailPostBean.getTitle())) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                // Decoding would turn "A+B" into "A B", so titles containing "+" skip URLDecoder
                // and are shown unchanged.
                if (topicDetailPostBean.getTitle().contains("+")) {
                    title.setText(topicDetailPostBean.getTitle());
                } else {
                    title.setText(URLDecoder.decode(topicDetailPostBean.getTitle(), "UTF-8"));
                }
            }
            //显示文章内容缩略图
            String contentDetail = URLDecoder.decode(topicDetailPostBean.getContent(), "UTF-8");
            content_3.setText(Html.fromHtml(TimeUtil.filterHtml(contentDetail)));
        } catch (Exception e) {
        }

        //设置文章评论数量
        commentnum.setText(topicDetailPostBean.getReplyNumber() + "" + "评论");

        //设置文章点赞数量
        zannum.setText(topicDetailPostBean.getLike() + "" + "赞");

        //设置点赞按钮背景
        if (topicDetailPostBean.isIsClickLiked()) {
            zannumbg
                    .setBackgroundResource(R.mipmap.community_praise_pressed);
        } else {
            zannumbg
                    .setBackgroundResource(R.mipmap.community_praise_normal);
        }

        //设置评论按钮背景
        if (topicDetailPostBean.isIsReplied()) {
            commentnumbg
                    .setBackgroundResource(R.mipmap.community_comment_pressed);
        } else {
            commentnumbg
                    .setBackgroundResource(R.mipmap.community_comment_normal);
        }

        //精华
        if (topicDetailPostBean.getAwesome() == 1) {
            jinghua.setVisibility(View.VISIBLE);
        } else {
            jinghua.setVisibility(View.GONE);
        }

        //置顶
        if (topicDetailPostBean.getTop() == 1) {
            topicdetailTop.setVisibility(View.VISIBLE);
        } else {
            topicdetailTop.setVisibility(View.GONE);
        }

        //点赞按钮点击
        zannumbg.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // When logged in, the liked flag at tap time chooses between zanCancel and
                // zanClick. The button is disabled before either call and this adapter never
                // re-enables it, so the receiver of the passed view must do so.
                if (ZhanToeflApp.isLogin()) {
                    if (topicDetailPostBean.isIsClickLiked()) {
                        zannumbg.setEnabled(false);
                        mCallback.zanCancel(topicDetailPostBean.getId(), zannumbg, position);
                    } else {
                        zannumbg.setEnabled(false);
                        mCallback.zanClick(topicDetailPostBean.getId(), zannumbg, position);
                    }

                } else {
                    // A logged-out tap opens the login screen and calls ZhanToeflApp.logOut(); no
                    // like request is sent.
                    LaunchOperate.openLoginActivity(mContext);
                    ZhanToeflApp.logOut();
                }
            }
        });

        //评论按钮点击
        commentnumbg.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Passes the stored, undecoded title as toHostName.
                mCallback.commentOnclick(topicDetailPostBean.getId(), position, topicDetailPostBean.getTitle());
            }
        });

        //帖子详情
        layout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Row taps report the post id and the bind-time position.
                mCallback.detailOnclick(topicDetailPostBean.getId(), position);
            }
        });


    }

    /**
     * Implemented by the owning screen; the TextView passed to zanClick and zanCancel is the like
     * button left disabled by the tap.
     */
    public interface Callback {
        void zanClick(String id, TextView v, int position);

        void zanCancel(String id, TextView v, int position);

        void commentOnclick(String id, int position, String toHostName);

        void detailOnclick(String id, int position);
    }


}
