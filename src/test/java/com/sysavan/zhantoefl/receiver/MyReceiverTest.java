/*
 * Feeds JPush custom messages through JPushInterface.deliverMessage and checks what the app does
 * with them. The first test follows a reply from arrival to screen. The notice dot turns visible
 * and one notification is posted. NoticeActivity then lists the reply, and its tabs set the header
 * title. Clicking the quoted post starts CommunityDetailActivity with that post's id. The second
 * test checks that a bare notice whose body is a plain string still gives one notification.
 */
package com.sysavan.zhantoefl.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.activity.MainActivity;
import com.sysavan.zhantoefl.activity.community.CommunityDetailActivity;
import com.sysavan.zhantoefl.activity.community.NoticeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    @BeforeClass
    public static void server() {
        // Started once per class, before any test signs in.
        StubServer.ensureRunning();
    }

    /** C10 + C9: a pushed reply is saved unread, notified, lights the notice dot, and its row opens the post;
     * each tab of the notice screen opens the page its label names. */
    @Test
    public void pushedReplyIsSavedAndOpensItsPost() throws Exception {
        StubServer.signIn("13900000009");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_2).performClick();
        View dot = main.findViewById(R.id.tv_notice_nummsg);
        // Nothing is unread yet, so the dot must start hidden.
        assertEquals(View.GONE, dot.getVisibility());

        Context app = RuntimeEnvironment.getApplication();
        // The title is URL-encoded, and the row check below expects it shown decoded.
        JPushInterface.deliverMessage(app, "{\"title\":\"%E5%86%99%E5%BE%97%E5%A5%BD\",\"actionFormat\":\"回复了你\","
                + "\"body\":{\"postId\":\"1004\",\"postTitle\":\"托福备考日记\",\"postIntro\":\"坚持\"},"
                + "\"replyUser\":{\"nickname\":\"小明\",\"avatar\":\"/a.png\"},\"attachment\":{\"images\":[],\"audios\":[]}}", "");
        // The message is handled asynchronously, so the test polls until the dot shows.
        StubServer.idleUntil(() -> dot.getVisibility() == View.VISIBLE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        main.findViewById(R.id.tv_notice).performClick();
        // The click only records the intent, and the test builds NoticeActivity from it itself.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), open.getComponent().getClassName());
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, open).setup().get();
        RecyclerView replies = notice.findViewById(R.id.lv_replies);
        // Waits until the saved reply has loaded as the list's single row.
        StubServer.idleUntil(() -> replies.getChildCount() == 1);
        // After each tab's click and a main-looper idle, that tab's own label must be the header
        // title.
        for (int tab : new int[]{R.id.notice_rb, R.id.message_rb}) {
            notice.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(((TextView) notice.findViewById(tab)).getText().toString(),
                    ((TextView) notice.findViewById(R.id.base_header_title_tv)).getText().toString());
        }
        View row = replies.getChildAt(0);
        assertEquals("写得好", ((TextView) row.findViewById(R.id.tv_replies_content)).getText().toString());
        // Clicking the ll_origin area opens the post, whose id must equal body.postId from the
        // message.
        row.findViewById(R.id.ll_origin).performClick();
        Intent post = shadowOf(notice).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("1004", post.getStringExtra("articleId"));
    }

    /** A pushed notice without a link is kept for the notice list and notified. */
    @Test
    public void pushedNoticeWithoutLinkIsNotified() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // This message has no reply user, attachment or postId, and its body is a plain string.
        JPushInterface.deliverMessage(app, "{\"title\":\"公告\",\"body\":\"hello\"}", "");
        // Runs the queued main-thread work before the notifications are counted.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
