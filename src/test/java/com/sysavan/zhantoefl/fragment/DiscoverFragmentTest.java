/*
 * Tests the discover page of the community tab against StubServer, which is started once for the
 * class. The first test opens MainActivity, switches to the community tab and its discover
 * sub-tab, and waits for the post list and six hot tags. It then checks that a tag click and the
 * all-tags link start the expected screens. The second test publishes twelve posts as a new user
 * and drives paging by scrolling and sending idle scroll states until the footer reports the end.
 */
package com.sysavan.zhantoefl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.activity.MainActivity;
import com.sysavan.zhantoefl.activity.community.CommunityTagActivity;
import com.sysavan.zhantoefl.activity.community.TagDetailActivity;
import com.sysavan.zhantoefl.widget.myrecycleview.LoadingFooter;
import com.sysavan.zhantoefl.widget.myrecycleview.RecyclerViewStateUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    /** C2: the discover page lists every post, its hot tags open that tag's posts, "全部标签" opens all tags. */
    @Test
    public void discoverListsPostsAndTags() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_rb_2).performClick();
        activity.findViewById(R.id.rb_discover).performClick();
        RecyclerView list = activity.findViewById(R.id.rv_discover);
        ViewGroup hotTags = activity.findViewById(R.id.mtv_rs);
        // Waits for both the adapter and all six hot tags before reading either, since they fill
        // in separately.
        StubServer.idleUntil(() -> list.getAdapter() != null && hotTags.getChildCount() == 6);
        // header + every post, not only the recommended ones
        assertTrue(list.getAdapter().getItemCount() >= 5);

        TextView tag = (TextView) hotTags.getChildAt(1);
        assertEquals("听力", tag.getText().toString());
        tag.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TagDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The second hot tag, 听力, must pass tag id 2 in the tagIds extra.
        assertEquals("2", opened.getStringExtra("tagIds"));

        activity.findViewById(R.id.tv_alltag).performClick();
        assertEquals(CommunityTagActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Paging: scrolling to the end loads the next page, and past the last page the footer says it has ended. */
    @Test
    public void pagingLoadsTheNextPageAndEndsAfterTheLast() throws Exception {
        // A new phone number gives a fresh token, used to publish twelve extra posts so the list
        // runs past one page.
        String token = StubServer.signIn(StubServer.newPhone()).getData().getToken();
        for (int i = 0; i < 12; i++) {
            StubServer.post("http://api.learnsite.example/toefl/api/mobile/toefl/community/post",
                    "token=" + token + "&title=paging" + i + "&content=c");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_rb_2).performClick();
        activity.findViewById(R.id.rb_discover).performClick();
        RecyclerView list = activity.findViewById(R.id.rv_discover);
        StubServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 10);
        int firstPage = list.getAdapter().getItemCount();
        // At most five rounds are tried, stopping early once the footer reads TheEnd, so a paging
        // failure ends in the assertion rather than an endless loop.
        for (int i = 0; i < 5 && RecyclerViewStateUtils.getFooterViewState(list) != LoadingFooter.State.TheEnd; i++) {
            final int before = list.getAdapter().getItemCount();
            // the user scrolls to the last row and lets go
            list.scrollBy(0, 100000);
            StubServer.idleUntil(() -> true);
            // A programmatic scroll has no finger lift, so each listener in RecyclerView's private
            // mScrollListeners list is handed the idle state by hand, as a release would report
            // it.
            List<RecyclerView.OnScrollListener> listeners = ReflectionHelpers.getField(list, "mScrollListeners");
            for (RecyclerView.OnScrollListener l : listeners) {
                l.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
            }
            // Each round ends when new rows arrive or when the footer reports that nothing more is
            // left.
            StubServer.idleUntil(() -> list.getAdapter().getItemCount() > before
                    || RecyclerViewStateUtils.getFooterViewState(list) == LoadingFooter.State.TheEnd);
        }
        assertEquals(LoadingFooter.State.TheEnd, RecyclerViewStateUtils.getFooterViewState(list));
        // every post, 16 at least, is listed once the pages end
        assertTrue(list.getAdapter().getItemCount() > firstPage && list.getAdapter().getItemCount() >= 17);
    }
}
