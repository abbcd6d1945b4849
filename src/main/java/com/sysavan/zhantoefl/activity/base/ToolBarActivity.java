/*
 * Builds each screen on a shared layout: a header bar plus a FrameLayout into which the subclass's
 * content layout is inflated. onCreate then wraps the header views in a HeaderBuilder and passes
 * it to initTitleBar. The builder's setters return the builder so calls chain, and the left icon
 * finishes the activity unless replaced. Subclasses must call super.onCreate before using views,
 * because the content exists only after this onCreate inflates it.
 */
package com.sysavan.zhantoefl.activity.base;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;

/**
 * 带自定义标题栏的Activity：onCreate 中先放入标题栏和 getContentResId() 的内容，
 * 再把 mHeaderBuilder 交给 initTitleBar。左侧默认是返回键（finish）。
 */
public abstract class ToolBarActivity extends UmengActivity {

    /**
     * Kept as a field so subclasses can change the header again after initTitleBar.
     */
    protected HeaderBuilder mHeaderBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_toolbar_activity);
        FrameLayout contentLayout = getViewById(R.id.base_content_layout);
        // 0 表示没有内容布局
        if (getContentResId() != 0) {
            // attachToRoot is true, so the inflated content is added straight into the frame under
            // the header.
            getLayoutInflater().inflate(getContentResId(), contentLayout, true);
        }
        // Must follow setContentView, because the builder's constructor looks up the header views
        // by id.
        mHeaderBuilder = new HeaderBuilder();
        initTitleBar(mHeaderBuilder);
    }

    /**
     * 内容布局，显示在标题栏下方
     */
    protected int getContentResId() {
        return 0;
    }

    protected abstract void initTitleBar(HeaderBuilder builder);

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * 标题栏：标题、左侧图片操作、右侧文字或图片操作
     */
    public class HeaderBuilder {
        private View headerLayout;
        private ImageView ivLeft;
        private TextView tvTitle;
        private TextView tvRight;
        private ImageView ivRight;
        private TextView tvRightImg;

        /**
         * Looks up the header views once; every setter then changes only these cached views.
         */
        HeaderBuilder() {
            headerLayout = getViewById(R.id.base_header_layout);
            ivLeft = getViewById(R.id.base_header_left_iv);
            tvTitle = getViewById(R.id.base_header_title_tv);
            tvRight = getViewById(R.id.right_tv);
            ivRight = getViewById(R.id.base_header_right_iv);
            tvRightImg = getViewById(R.id.right_iv_tv);
            // Default back behaviour; setLeftOperate replaces this listener.
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        public HeaderBuilder setTitle(String title) {
            tvTitle.setText(title);
            return this;
        }

        public HeaderBuilder setTitle(int resId) {
            tvTitle.setText(resId);
            return this;
        }

        public HeaderBuilder setLeftOperate(int imgResId, View.OnClickListener listener) {
            ivLeft.setImageResource(imgResId);
            ivLeft.setOnClickListener(listener);
            return this;
        }

        /**
         * The right slot shows either text or an image, so this hides the image;
         * setRightImgOperate does the reverse. tvRightImg is not touched.
         */
        public HeaderBuilder setRightTvOperate(int strResId, View.OnClickListener listener) {
            ivRight.setVisibility(View.GONE);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(strResId);
            tvRight.setOnClickListener(listener);
            return this;
        }

        public HeaderBuilder setRightTvColor(int colorResId) {
            // Expects a color resource id, which ContextCompat resolves, and not a raw ARGB value.
            tvRight.setTextColor(ContextCompat.getColor(ToolBarActivity.this, colorResId));
            return this;
        }

        /**
         * @param size 字号，单位 sp
         */
        public HeaderBuilder setRightTvSize(float size) {
            tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            return this;
        }

        public HeaderBuilder setRightImgOperate(int imgResId, View.OnClickListener listener) {
            tvRight.setVisibility(View.GONE);
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(imgResId);
            ivRight.setOnClickListener(listener);
            return this;
        }

        /**
         * 右侧图片旁的文字
         */
        public HeaderBuilder setRightImgText(String text) {
            tvRightImg.setVisibility(View.VISIBLE);
            tvRightImg.setText(text);
            return this;
        }

        /**
         * 隐藏标题栏，界面自己画顶部
         */
        public HeaderBuilder goneToolbar() {
            // Only the header is hidden; the content frame stays where the layout puts it.
            headerLayout.setVisibility(View.GONE);
            return this;
        }
    }
}
