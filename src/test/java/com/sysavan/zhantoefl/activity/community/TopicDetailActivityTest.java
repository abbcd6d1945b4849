/*
 * Signs in, opens study group 2, taps follow and waits for the label to change, then opens the
 * group again and checks the followed state and the post list. The second screen is a new
 * activity, so its 已关注 label must come from what it loads. Native graphics mode lets the
 * screenshot and the layout positions below come from real rendering.
 */
package com.sysavan.zhantoefl.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.activity.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicDetailActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    /** C7: a signed-in user follows a study group; opening the group again shows it followed, posts under its header. */
    @Test
    public void followGroup() throws Exception {
        StubServer.signIn("13900000007");
        TextView care = open().findViewById(R.id.tv_care);
        // The follow label is loaded asynchronously, so it is polled before the tap.
        StubServer.idleUntil(() -> "关注小组".equals(care.getText().toString()));
        care.performClick();
        // The label flips only after the follow request is handled.
        StubServer.idleUntil(() -> "已关注".equals(care.getText().toString()));

        // A new screen is built so the followed state has to come from what it loads, not from the
        // first screen's views.
        TopicDetailActivity again = open();
        TextView title = again.findViewById(R.id.tv_topicdetail_title);
        StubServer.idleUntil(() -> "口语互助小组".equals(title.getText().toString()));
        assertEquals("已关注", ((TextView) again.findViewById(R.id.tv_care)).getText().toString());

        RecyclerView posts = again.findViewById(R.id.ev_topicdetail);
        // More than one item means the header plus at least one post.
        StubServer.idleUntil(() -> posts.getAdapter().getItemCount() > 1);
        Screens.screenshot(again, new File("target/topic-detail.png"));
        // The second child must start above the list's bottom edge, so the header does not push
        // every post off screen.
        assertTrue(posts.getChildCount() > 1 && posts.getChildAt(1).getTop() < posts.getHeight());
    }

    /**
     * Builds and shows the detail screen for topic 2 with its title; each call returns a new
     * activity.
     */
    private static TopicDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra("topicIds", "2").putExtra("title", "口语互助小组");
        return Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
    }
}
