/*
 * Presents a full-screen dimmed share sheet that sends a title, a subtitle, a fixed image and a
 * link through the Umeng ShareAction API to one of two platforms. The constructor stores the share
 * content and registers the window itself as the click listener for all four controls. onClick
 * dispatches on the view id; after starting a share it dismisses the popup at once and leaves
 * umShareListener to report the outcome with a toast. The cancel text and the shut-down view only
 * dismiss.
 */
package com.sysavan.zhantoefl.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavan.zhantoefl.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 弹出的Popup window
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener{
    private Context context;
    private TextView cancel;
    private final View shutDown;
    private RelativeLayout shareWechat, shareWechatCircle;
    /**
     * The shared image is always built from the launcher icon resource.
     */
    UMImage image;
    String mainTitle,subTitle,url;
    /**
     * Results can arrive after the popup is dismissed, so each toast uses the stored context
     * rather than any popup view.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context,"分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context,"分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context,"分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    public SharePopupWindow(Context context, String maintitle, String subtitle, String imgUrl, String link) {
        super(context);
        this.context = context;
        image = new UMImage(context, R.mipmap.ic_launcher);
        url = link;
        mainTitle = maintitle;
        subTitle = subtitle;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.popwindow_share_layout, null);
        shareWechat = (RelativeLayout) mMenuView.findViewById(R.id.iv_share_wechat);
        shareWechatCircle = (RelativeLayout) mMenuView.findViewById(R.id.iv_share_wechat_circle);
        cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
        shutDown = mMenuView.findViewById(R.id.view_above_shut);
        shareWechat.setOnClickListener(this);
        shareWechatCircle.setOnClickListener(this);
        cancel.setOnClickListener(this);
        shutDown.setOnClickListener(this);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(0x50000000);
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
            break;
            case R.id.iv_share_wechat:
                // The cast requires the popup to have been built with an Activity context; any
                // other Context throws ClassCastException here.
                new ShareAction((Activity)context)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withText(subTitle)
                        .withTitle(mainTitle)
                        .withTargetUrl(url)
                        .share();
                // The popup closes as soon as share() returns, without waiting for the result
                // callback.
                dismiss();
            break;
            // This sends the same content as above, but to the WEIXIN_CIRCLE platform instead of
            // WEIXIN.
            case R.id.iv_share_wechat_circle:
                new ShareAction((Activity)context)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withText(subTitle)
                        .withTitle(mainTitle)
                        .withTargetUrl(url)
                        .share();
                dismiss();
                break;
            // A tap on this view dismisses the popup just like cancel.
            case R.id.view_above_shut:
                dismiss();
            break;
            default:
            break;
        }
    }
}
