/*
 * Binds community post rows in a RecyclerView. Each row shows the avatar, the name or a fallback,
 * the time, an optional "# topic #" label, the first tag, the first image, the title, the content,
 * like and comment counts with state icons, and featured and top badges. The title and the content
 * are URL-decoded; the content then passes through filterHtml and is shown as HTML-styled text.
 * Taps on the like, comment and body views go to the Callback with the post id and row position.
 * Tapping the topic label opens that topic directly. Liking requires a login.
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
import com.sysavan.zhantoefl.bean.community.RecommentBean;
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

public class CommunityHomeArticleAdapter extends MyBaseRecycleListViewAdapter<RecommentBean.DataBean.RowsBean> {
    /**
     * Host that handles like, unlike, comment and detail taps.
     */
    private Callback mCallback;

    public CommunityHomeArticleAdapter(RecyclerView listView, Context context, List<RecommentBean.DataBean.RowsBean> data, Callback callback) {
        super(listView, context, data);
        this.mCallback = callback;
    }


    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_article_itemview;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, final int position) {
        ImageView avatar = holder.getView(R.id.topicdetail_avatar);
        ImageView jinghua = holder.getView(R.id.iv_jinghua);
        TextView nickname = holder.getView(R.id.topicdetail_name);
        TextView time = holder.getView(R.id.topicdetail_time);
        TextView title = holder.getView(R.id.topicdetail_title);
        TextView titleName = holder.getView(R.id.topicdetail_topicname);
        TextView content_3 = holder.getView(R.id.topicdetail_content_3);//普通详情布局
        MarkdownView view = holder.getView(R.id.topicdetail_content_1);//markdown详情布局
        TextView commentnum = holder.getView(R.id.topicdetail_comment);
        TextView commentnumbg = holder.getView(R.id.topicdetail_commentbg);
        TextView zannum = holder.getView(R.id.topicdetail_zan);
        TextView topicdetailTop = holder.getView(R.id.topicdetail_top);
        TextView topicdetailRemark = holder.getView(R.id.topicdetail_read);
        TextView zannumbg = holder.getView(R.id.topicdetail_zanbg);
        FitImageViewSmall topicdetail_img = holder.getView(R.id.topicdetail_img);
        LinearLayout layout = holder.getView(R.id.detailLayout);

        // Final so that every listener below reads this row's bean.
        final RecommentBean.DataBean.RowsBean topicDetailPostBean = mData.get(position);

        // The avatar URL is the user-avatar host plus the creator's avatar path.
        ImageLoader.getInstance().displayImage(UrlConfig.UserAvatarUrl + topicDetailPostBean.getCreator().getAvatar(), avatar, ImgUtil.default_avatar);

        // An empty or null nickname falls back to the community placeholder name.
        if (TextUtils.isEmpty(topicDetailPostBean.getCreator().getNickname())) {
            nickname.setText(UrlConfig.CommunityNickName);
        } else {
            nickname.setText(topicDetailPostBean.getCreator().getNickname());
        }
        time.setText(TimeUtil.formatTimeMD(topicDetailPostBean.getUpdatedAt()));

        // The topic label shows only when the topic and its name are present, e.g. "# Speaking #";
        // a hidden label cannot be tapped, so its click handler only runs when a topic exists.
        if (topicDetailPostBean.getTopics() == null || TextUtils.isEmpty(topicDetailPostBean.getTopics().getName())) {
            titleName.setVisibility(View.GONE);
        } else {
            titleName.setVisibility(View.VISIBLE);
            titleName.setText("# " + topicDetailPostBean.getTopics().getName() + " #");
        }

        // Only the first tag is shown, and only when the list is non-empty.
        if (topicDetailPostBean.getTags() == null || topicDetailPostBean.getTags().size() <= 0) {
            topicdetailRemark.setVisibility(View.GONE);
        } else {
            topicdetailRemark.setVisibility(View.VISIBLE);
            topicdetailRemark.setText(topicDetailPostBean.getTags().get(0).getName());
        }

        // Only the first image is shown; a null list, an empty list or an empty first path all
        // hide the image view. The path is loaded as given, with no host prefix.
        if (topicDetailPostBean.getAttachment().getImages() == null || topicDetailPostBean.getAttachment().getImages().size() == 0) {
            topicdetail_img.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(topicDetailPostBean.getAttachment().getImages().get(0))) {
                topicdetail_img.setVisibility(View.GONE);
            } else {
                topicdetail_img.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(topicDetailPostBean.getAttachment().getImages().get(0), topicdetail_img, ImgUtil.defaultOptions);
            }
        }


        title.setText(topicDetailPostBean.getTitle());
        content_3.setText(topicDetailPostBean.getContent());
        try {
            if (TextUtils.isEmpty(topicDetailPostBean.getTitle())) {
                title.setVisibility(View.GONE);
                //标题为空，不显示
            } else {
                title.setVisibility(View.VISIBLE);
                //标题含+号时直接显示，否则解码后显示
                if (topicDetailPostBean.getTitle().contains("+")) {
                    // URLDecoder turns each '+' into a space, so decoding "A+B" would show "A B";
                    // such titles are kept as sent. A stray '%' in other titles makes decode throw
                    // into the catch below.
                    title.setText(topicDetailPostBean.getTitle());
                } else {
                    title.setText(URLDecoder.decode(topicDetailPostBean.getTitle(), "UTF-8"));
                }
            }
            // The content is URL-decoded, run through filterHtml and rendered as styled text. If
            // decoding throws, the title and content views show the raw title and content.
            String contentDetail = URLDecoder.decode(topicDetailPostBean.getContent(), "UTF-8");
            // Html.fromHtml turns the filtered markup into styled spans for a plain TextView.
            content_3.setText(Html.fromHtml(TimeUtil.filterHtml(contentDetail)));
        } catch (Exception e) {
        }

        // The counts are shown as received, followed by a fixed suffix.
        commentnum.setText(topicDetailPostBean.getReplyNumber() + "评论");

        zannum.setText(topicDetailPostBean.getLike() + "赞");
        // The like icon reflects whether the current user already liked the post; the comment icon
        // below does the same for having replied.
        if (topicDetailPostBean.isIsClickLiked()) {
            zannumbg.setBackgroundResource(R.mipmap.community_praise_pressed);
        } else {
            zannumbg.setBackgroundResource(R.mipmap.community_praise_normal);
        }
        if (topicDetailPostBean.isIsReplied()) {
            commentnumbg.setBackgroundResource(R.mipmap.community_comment_pressed);
        } else {
            commentnumbg.setBackgroundResource(R.mipmap.community_comment_normal);
        }

        // Only the value 1 shows the featured badge; every other value hides it, and the same
        // holds for the top badge.
        if (topicDetailPostBean.getAwesome() == 1) {
            jinghua.setVisibility(View.VISIBLE);
        } else {
            jinghua.setVisibility(View.GONE);
        }

        if (topicDetailPostBean.getTop() == 1) {
            topicdetailTop.setVisibility(View.VISIBLE);
        } else {
            topicdetailTop.setVisibility(View.GONE);
        }

        // The bean's like flag at click time picks cancel or like. The view is disabled first so
        // repeated taps cannot send duplicate requests; the callback receives the view so the host
        // can re-enable it.
        zannumbg.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (ZhanToeflApp.isLogin()) {
                    if (topicDetailPostBean.isIsClickLiked()) {
                        zannumbg.setEnabled(false);
                        mCallback.zanCancel(topicDetailPostBean.getId(), zannumbg, position);
                    } else {
                        zannumbg.setEnabled(false);
                        mCallback.zanClick(topicDetailPostBean.getId(), zannumbg, position);
                    }
                } else {
                    LaunchOperate.openLoginActivity(mContext);
                    ZhanToeflApp.logOut();
                }
            }
        });
        commentnumbg.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Passes the raw title, not the decoded text shown in the row.
                mCallback.commentOnclick(topicDetailPostBean.getId(), position, topicDetailPostBean.getTitle());
            }
        });
        layout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                mCallback.detailOnclick(topicDetailPostBean.getId(), position);
            }
        });
        titleName.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openTopicDetailActivity(mContext, topicDetailPostBean.getTopics().getId(), topicDetailPostBean.getTopics().getName());
            }
        });
    }

    /**
     * Implemented by the host; the TextView passed to the like callbacks is the disabled like
     * icon.
     */
    public interface Callback {
        void zanClick(String id, TextView textView, int position);

        void zanCancel(String id, TextView textView, int position);

        void commentOnclick(String id, int position, String title);

        void detailOnclick(String id, int position);
    }
}
