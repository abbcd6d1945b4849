/*
 * Shows a full-screen dimmed popup with a rotating banner of images fetched over the network. The
 * constructor inflates the layout and starts the asynchronous banner request before it configures
 * the window, so the response may arrive before or after the popup is shown. A response with code
 * "0" and at least one item fills the BannerView through processData and processBanner. Each page
 * holder comes from viewHolderCreator and reports taps to bannerClick, which opens that banner's
 * link in a web view. Taps on the backdrop or the close icon dismiss the window, while taps inside
 * the content area are consumed.
 */
package com.sysavan.zhantoefl.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.homebanner.HomeBannerBean;
import com.sysavan.zhantoefl.bean.homebanner.HomeBannerDataBean;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.widget.banner.BannerView;
import com.sysavan.zhantoefl.widget.banner.ImageHolderView;
import com.sysavan.zhantoefl.widget.banner.ViewHolderCreator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeBannerPopupWindow extends PopupWindow{
    private BannerView bannerView;
    private Context mContext;
    /**
     * startWebviewTime holds the clock time, in milliseconds, at which a banner link was last
     * opened.
     */
    private Long startWebviewTime, endWebviewTime;
    private final LinearLayout mainLayoutContent;
    private final RelativeLayout mainLayout;
    private final ImageView ivClose;

    /**
     * The BannerView calls this factory to build one ImageHolderView per page, each wired to the
     * shared bannerClick listener. bannerClick is declared below, but createHolder only runs once
     * pages are set, long after both field initializers have run.
     */
    ViewHolderCreator viewHolderCreator = new ViewHolderCreator<ImageHolderView>() {
        @Override
        public ImageHolderView createHolder() {
            return new ImageHolderView(bannerClick);
        }
    };

    ImageHolderView.ViewClickListener bannerClick = new ImageHolderView.ViewClickListener() {

        @Override
        public void onclick(HomeBannerDataBean banner) {
            String url = banner.getLink();
            if (!TextUtils.isEmpty(url)) {
                // A link that already has a query string gets "&type=androidApp" appended, so
                // "page?id=5" becomes "page?id=5&type=androidApp". A link without "?" opens
                // unchanged and does not gain the parameter.
                if (url.contains("?")) {
                    LaunchOperate.openWebViewActivity(mContext, url+"&type=androidApp");
                } else {
                    LaunchOperate.openWebViewActivity(mContext, url);
                }
                // This is set only when a non-empty link was actually opened; a banner with an
                // empty link does nothing.
                startWebviewTime = System.currentTimeMillis();
            }
        }
    };

    public HomeBannerPopupWindow(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.pop_banner_layout, null);
        mainLayoutContent = (LinearLayout) mMenuView.findViewById(R.id.ll_main_content);
        mainLayout = (RelativeLayout) mMenuView.findViewById(R.id.rl_btn_popup_windows);
        ivClose = (ImageView) mMenuView.findViewById(R.id.iv_pop_close);
        bannerView = (BannerView)mMenuView.findViewById(R.id.banner_view);
        loadData();
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        // Dims the screen behind the content with a translucent black fill.
        ColorDrawable dw = new ColorDrawable(0x50000000);
        this.setBackgroundDrawable(dw);

        mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                dismiss();
            }
        });
        // This do-nothing handler makes the content area consume its own taps, so a tap inside the
        // banner does not reach the dismissing mainLayout.
        mainLayoutContent.setOnClickListener(new OnClickListener(){
            @Override
            protected void clickOperate() {

            }
        });

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                dismiss();
            }
        });


    }


    /**
     * 获取广告跳转现在url
     */
    protected void loadData() {
        // The three string arguments are passed to getBanner as given. enqueue runs the call
        // asynchronously, and on Android Retrofit delivers the callback on the main thread, which
        // lets processData touch views directly.
        Call<HomeBannerBean> getBanner = RetrofitManager.upLoad().create(CourseApi.class).getBanner("picture,link","3", "29");
        getBanner.enqueue(new Callback<HomeBannerBean>() {
            @Override
            public void onResponse(Call<HomeBannerBean> call, Response<HomeBannerBean> response) {
                // A missing body, null data or an empty list leaves the banner blank; a failed
                // call does the same.
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() > 0) {
                    processData(response.body());
                }
            }

            @Override
            public void onFailure(Call<HomeBannerBean> call, Throwable t) {
            }
        });
    }

    protected void processData(HomeBannerBean homeBannerBean) {
        if (homeBannerBean == null)
            return;
        // Only code "0" fills the banner; any other code is dropped without feedback.
        if ("0".equals(homeBannerBean.getCode())) {
            processBanner(homeBannerBean.getData());
        }
    }

    void processBanner(List<HomeBannerDataBean> banners) {
        bannerView.setPages(viewHolderCreator, banners);
        // The indicator drawables are handed to the BannerView in this order.
        int[] inditcators = {R.mipmap.circle_indicator_stroke, R.mipmap.circle_indicator_solid};
        // A single banner gets neither indicators nor auto-turning. With two or more banners,
        // pages advance every 5000 ms. The check relies on loadData having already rejected empty
        // lists.
        if (banners.size() != 1) {
            bannerView.setPageIndicator(inditcators).startTurning(5000);
        }
    }


}
