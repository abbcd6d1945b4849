/*
 * Footer view for paged lists with three display states. The constructor inflates the footer
 * layout into this frame and starts in Normal; setState records the state for getState and shows
 * or hides the progress bar and message to match.
 */
package com.sysavan.zhantoefl.widget.myrecycleview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;

/**
 * 列表底部的加载状态：Normal 不显示，Loading 显示进度和“正在加载”，TheEnd 显示“没有更多了”。
 */
public class LoadingFooter extends FrameLayout {

    public enum State {
        Normal, TheEnd, Loading
    }

    private State mState = State.Normal;
    private final View mContent;
    private final ProgressBar mProgressBar;
    private final TextView mTextView;

    public LoadingFooter(Context context) {
        super(context);
        inflate(context, R.layout.layout_recyclerview_list_footer, this);
        // Root of the inflated layout, hidden as a whole in Normal.
        mContent = getChildAt(0);
        // Both ids must exist in layout_recyclerview_list_footer, or setState would fail on a null
        // view.
        mProgressBar = (ProgressBar) findViewById(R.id.pb_list_footer_loading);
        mTextView = (TextView) findViewById(R.id.tv_list_footer_text);
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        switch (state) {
            case Loading:
                mContent.setVisibility(VISIBLE);
                mProgressBar.setVisibility(VISIBLE);
                // The progress bar is made visible again here because TheEnd hides it.
                mTextView.setText("正在加载...");
                break;
            case TheEnd:
                mContent.setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mTextView.setText("没有更多了");
                break;
            default:
                // 只隐藏内容，底部条目保留高度，滚到底时仍可见，才能触发下一页
                mContent.setVisibility(INVISIBLE);
                break;
        }
    }
}
