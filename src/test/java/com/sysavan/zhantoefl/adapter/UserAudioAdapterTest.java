/*
 * Drives the list of users' recordings on the independent speaking screen against StubServer. The
 * test signs in, opens the screen through LaunchOperate, waits for at least one recording row,
 * then likes the first row and plays it. Likes are read before and after the click, so the like
 * check passes whether the click adds or removes a like, as long as the toast matches the
 * direction. ShadowMediaPlayer is given media info so playback can start under Robolectric.
 */
package com.sysavan.zhantoefl.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.activity.speak.Speak;
import com.sysavan.zhantoefl.activity.speak.SpeakingIndependentActivity;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** K3: another user's recording under a question is liked (count read back from the stand-in) and played. */
@RunWith(RobolectricTestRunner.class)
public class UserAudioAdapterTest {

    @Test
    public void othersRecordingIsLikedAndPlayed() throws Exception {
        StubServer.ensureRunning();
        StubServer.signIn("13800000001", "toefl2017");
        // Every data source reports a 1000 ms duration and no preparation delay, so the player can
        // prepare and start for any recording URL.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        LaunchOperate.openSpeakIndependentActivity(host, new ArrayList<>(Collections.singletonList("3001")),
                "A person who influenced you", "0", "3", "1", "31", "2", "301");
        // The intent that LaunchOperate started from the plain host is used to build the real
        // screen, so its extras arrive as they would in the app.
        SpeakingIndependentActivity screen = Robolectric.buildActivity(SpeakingIndependentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerListView list = screen.findViewById(R.id.rlv_user_audio);
        StubServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        View row = Speak.row(list, 0); // the shipped sample by Lily is featured, so it comes first
        assertEquals("Lily", Speak.text(row, R.id.tv_user_nickname));

        String likes = Speak.text(row, R.id.tv_start_num);
        row.findViewById(R.id.cb_start).performClick();
        StubServer.idleUntil(() -> !likes.equals(Speak.text(row, R.id.tv_start_num)));
        // Counts end in 赞; stripping it leaves plain numbers. For example, 12 then 13 gives a
        // change of 1 and the toast 已赞, while 12 then 11 gives -1 and 取消赞.
        int change = Integer.parseInt(Speak.text(row, R.id.tv_start_num).replace("赞", ""))
                - Integer.parseInt(likes.replace("赞", ""));
        assertEquals(change == 1 ? "已赞" : "取消赞", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Math.abs(change));

        row.findViewById(R.id.rl_audio).performClick();
        // Playback is confirmed only by the row label turning to 播放中..., which depends on the
        // media info set up at the start of the test.
        StubServer.idleUntil(() -> "播放中...".equals(Speak.text(row, R.id.tv_audio)));
    }
}
