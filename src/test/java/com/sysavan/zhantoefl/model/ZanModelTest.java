/*
 * Drives the feed of MainActivity against StubServer to check that the like button toggles a
 * post's count. It reads the count shown on the row at position 1, clicks like and waits for count
 * + 1. It then clicks again and waits for the original count. Both waits poll through
 * StubServer.idleUntil, because the requests finish asynchronously.
 */
package com.sysavan.zhantoefl.model;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZanModelTest {

    @BeforeClass
    public static void server() {
        // The server is started once for the class, before any activity is built.
        StubServer.ensureRunning();
    }

    /** C3: a signed-in user likes a post in the feed, the row shows the stand-in's count, then unlikes it. */
    @Test
    public void likeThenUnlike() throws Exception {
        // Signs in before MainActivity is built.
        StubServer.signIn("13900000003");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the tab that holds the rv_recomment list.
        activity.findViewById(R.id.tab_rb_2).performClick();
        RecyclerView list = activity.findViewById(R.id.rv_recomment);
        // Waits until the adapter is set and the row at position 1 is laid out.
        StubServer.idleUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        TextView count = row.findViewById(R.id.topicdetail_zan);
        // The label reads like "12赞", and stripping the suffix leaves the number, e.g. 12.
        final int likes = Integer.parseInt(count.getText().toString().replace("赞", ""));

        row.findViewById(R.id.topicdetail_zanbg).performClick();
        StubServer.idleUntil(() -> ((likes + 1) + "赞").equals(zanOf(list)));
        // The row is looked up again rather than reusing the earlier view, because the list may
        // have rebound it.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.topicdetail_zanbg).performClick();
        StubServer.idleUntil(() -> (likes + "赞").equals(zanOf(list)));
    }

    /**
     * Returns null while the row is not laid out, so the idleUntil checks keep waiting instead of
     * failing.
     */
    private static String zanOf(RecyclerView list) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.topicdetail_zan)).getText().toString();
    }
}
