/*
 * Opens article 3's detail screen, waits for its picture grid to show, and checks that the header
 * title comes from the article and that tapping the third picture starts the image viewer at that
 * position with all three picture URLs.
 */
package com.sysavan.zhantoefl.activity.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.activity.ScanImgsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommunityDetailActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    /** C4: a post with three pictures shows them in a grid; a tap opens the viewer on that picture. */
    @Test
    public void detailWithImagesOpensViewer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityDetailActivity.class)
                .putExtra("articleId", "3");
        CommunityDetailActivity activity = Robolectric.buildActivity(CommunityDetailActivity.class, intent).setup().get();
        // findViewById may return null here, so it is checked before getVisibility; the grid turns
        // visible once the article with pictures has loaded.
        StubServer.idleUntil(() -> activity.findViewById(R.id.gv_community_imgs) != null
                && activity.findViewById(R.id.gv_community_imgs).getVisibility() == View.VISIBLE);
        assertEquals("独立口语模板分享", ((TextView) activity.findViewById(R.id.base_header_title_tv)).getText().toString());

        GridView grid = activity.findViewById(R.id.gv_community_imgs);
        assertEquals(3, grid.getAdapter().getCount());
        // A null view with position 2 and id 2 simulates a tap on the third picture without
        // needing a laid-out child.
        grid.performItemClick(null, 2, 2);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanImgsActivity.class.getName(), viewer.getComponent().getClassName());
        // The default -1 is returned only if the pos extra is missing.
        assertEquals(2, viewer.getIntExtra("pos", -1));
        // The viewer gets all three URLs, not only the tapped one.
        assertEquals(3, viewer.getStringArrayListExtra("imgurls").size());
    }
}
