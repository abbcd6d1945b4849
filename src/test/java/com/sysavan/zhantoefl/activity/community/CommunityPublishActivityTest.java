/*
 * Publishes a community post through every picker the publish screen offers and checks the result
 * on the detail screen and on the server. Pickers do not return by themselves: each is started,
 * built separately where needed, and its result is handed back with receiveResult, so pictures,
 * tag and study group each go open, pick, return. Publishing starts the detail screen with the new
 * article id, which is then loaded and checked for its title, a second picture, the masked author
 * name and the stored tag and group.
 */
package com.sysavan.zhantoefl.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.activity.ChoosePicActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommunityPublishActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    /** C6: a post with two gallery pictures, a chosen tag and a study group is published and opens as a post. */
    @Test
    public void publishWithPicturesTagAndTopic() throws Exception {
        StubServer.signIn("13900000006");
        CommunityPublishActivity activity = Robolectric.buildActivity(CommunityPublishActivity.class).setup().get();
        TextView tag = activity.findViewById(R.id.tv_selected_tag);
        // The default tag appears only after the tag list loads; waiting for it keeps the later
        // change to another tag distinct from that first fill.
        StubServer.idleUntil(() -> "阅读".equals(tag.getText().toString()));
        ((EditText) activity.findViewById(R.id.et_input_title)).setText("我的 第一篇");
        ((EditText) activity.findViewById(R.id.et_input_content)).setText("两张笔记");

        activity.findViewById(R.id.tv_community_img).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChoosePicActivity.class.getName(), choose.getComponent().getClassName());
        // The extra carries the two real PNG files from picture and an empty string, under the key
        // the publish screen reads for picked pictures.
        Intent picked = new Intent().putStringArrayListExtra("selectedImgPathList",
                new ArrayList<>(Arrays.asList(picture(activity, "a"), picture(activity, "b"), "")));
        // receiveResult hands this intent back as if ChoosePicActivity had returned RESULT_OK for
        // that exact request.
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, picked);

        activity.findViewById(R.id.tv_community_mark).performClick();
        Intent tagPick = shadowOf(activity).getNextStartedActivity();
        CommunityTagActivity tags = Robolectric.buildActivity(CommunityTagActivity.class, tagPick).setup().get();
        ViewGroup tagViews = tags.findViewById(R.id.mtv_community_mark);
        // Six tag views exist once the tag list has loaded; the one at index 3 must be the tag
        // that then reads 写作.
        StubServer.idleUntil(() -> tagViews.getChildCount() == 6);
        tagViews.getChildAt(3).performClick();
        // getResultIntent holds what the tag screen passed to setResult when tapped; passing it
        // back updates the publish screen's tag label.
        shadowOf(activity).receiveResult(tagPick, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        assertEquals("写作", tag.getText().toString());

        activity.findViewById(R.id.tv_community_topic).performClick();
        Intent topicPick = shadowOf(activity).getNextStartedActivity();
        CommunityTopicActivity topics = Robolectric.buildActivity(CommunityTopicActivity.class, topicPick).setup().get();
        RecyclerView topicList = topics.findViewById(R.id.rlv_community_topic);
        // Three rows must be laid-out children, since getChildAt(1) below takes the second of
        // them.
        StubServer.idleUntil(() -> topicList.getAdapter() != null && topicList.getChildCount() == 3);
        topicList.getChildAt(1).performClick();
        shadowOf(activity).receiveResult(topicPick, Activity.RESULT_OK, shadowOf(topics).getResultIntent());

        activity.findViewById(R.id.right_tv).performClick();
        // peekNextStartedActivity leaves the intent queued, so the next line takes the same intent
        // the publish step started.
        StubServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), opened.getComponent().getClassName());

        CommunityDetailActivity detail = Robolectric.buildActivity(CommunityDetailActivity.class, opened).setup().get();
        TextView title = detail.findViewById(R.id.base_header_title_tv);
        // The title is polled because the detail screen loads the new post asynchronously.
        StubServer.idleUntil(() -> "我的 第一篇".equals(title.getText().toString()));
        // The second image view must be visible, so at least two pictures reached the post.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_article_second).getVisibility());
        // rule: a phone-number nickname shows masked
        assertEquals("139*****006", ((TextView) detail.findViewById(R.id.tv_author_name)).getText().toString());
        // The stored post is read by the new article id and must name both the chosen tag and the
        // chosen study group.
        String post = StubServer.get("/toefl/api/mobile/toefl/community/posts/" + opened.getStringExtra("articleId"));
        assertTrue(post.contains("写作") && post.contains("口语互助小组"));
    }

    /**
     * Writes a 40 by 30 PNG into the activity's cache directory under name and returns its
     * absolute path; an existing file of that name is overwritten.
     */
    private static String picture(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
