package com.sysavan.zhantoefl;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/** Practice tests' shared steps: texts shown under a view, a list row's click. */
public final class PracticeTestSupport {

    private PracticeTestSupport() {
    }

    /** The texts of every shown TextView under the view, joined by '|'. */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** Lays the list out and clicks its row at the adapter position. */
    public static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The HTML a web view (e.g. a MarkdownView) last loaded, or "" before any. */
    public static String html(WebView view) {
        ShadowWebView.LoadDataWithBaseURL last = Shadows.shadowOf(view).getLastLoadDataWithBaseURL();
        return last == null ? "" : last.data;
    }
}
