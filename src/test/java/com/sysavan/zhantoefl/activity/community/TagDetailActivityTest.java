/*
 * Opens the detail screen for tag 3 and checks that only posts carrying that tag are listed, by
 * joining the title of every laid-out row after a manual measure and layout.
 */
package com.sysavan.zhantoefl.activity.community;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TagDetailActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    /** C8: a tag's screen lists only the posts carrying that tag. */
    @Test
    public void listsPostsOfTheTag() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagDetailActivity.class)
                .putExtra("tagIds", "3").putExtra("title", "口语");
        TagDetailActivity activity = Robolectric.buildActivity(TagDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.ev_topicdetail);
        // The adapter is null until the first load, so it is checked before getItemCount.
        StubServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Measuring and laying out the list by hand makes the rows exist as children, since
        // getChildCount counts only laid-out views.
        list.measure(320, 2000);
        list.layout(0, 0, 320, 2000);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.topicdetail_title);
            // Children without a title view are skipped, so they add nothing to the joined string.
            if (title != null) {
                titles.append(title.getText()).append('|');
            }
        }
        // Each title is followed by |, so exactly one titled row must be shown.
        assertEquals("独立口语模板分享|", titles.toString());
    }
}
