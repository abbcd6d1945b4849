/*
 * Checks the recommended feed in the community tab against StubServer. Opening the tab must load a
 * header plus three posts, and the first post's title is read from row 1. A manual refresh must
 * then reload the same four rows and leave the group strip visible.
 */
package com.sysavan.zhantoefl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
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
public class RecommentFragmentTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    /** C1: the community tab lists the recommended posts with the group strip and refreshes from page 1. */
    @Test
    public void feedPagesAndRefreshes() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_rb_2).performClick();
        final RecyclerView list = activity.findViewById(R.id.rv_recomment);
        // header + the 3 recommended posts
        StubServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // Row 0 is the header, so the first post sits at position 1.
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.topicdetail_title);
        assertEquals("托福阅读：词汇题三步法", title.getText().toString());


        // RecommentFragment lives inside CommunityHomeFragment, so it is looked up by type, first
        // among the activity's fragments and then among the host's child fragments. get() throws
        // if either is missing.
        CommunityHomeFragment home = (CommunityHomeFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommunityHomeFragment).findFirst().get();
        RecommentFragment fragment = (RecommentFragment) home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RecommentFragment).findFirst().get();
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipe_refresh_layout);
        // Calling onRefresh directly takes the place of a pull gesture. The wait needs the spinner
        // stopped and the count back at exactly 4, so a refresh that appended page 1 instead of
        // replacing it would fail.
        fragment.onRefresh();
        StubServer.idleUntil(() -> !swipe.isRefreshing() && list.getAdapter().getItemCount() == 4);
        assertTrue(activity.findViewById(R.id.topiclayout).isShown());
    }
}
