/*
 * Opens the speaking leaderboard through LaunchOperate on a plain host activity, with every sound
 * reported as one second long, then taps the first entry's avatar and waits until the screen's
 * media player is playing.
 */
package com.sysavan.zhantoefl.activity.speak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.utils.LaunchOperate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/** K6: the leaderboard lists its sample entries; a tap downloads the entry's sentences and plays them. */
@RunWith(RobolectricTestRunner.class)
public class SpeakingChartsActivityTest {

    @Test
    public void tappedEntryIsDownloadedAndPlayed() throws Exception {
        StubServer.ensureRunning();
        Speak.soundsPlay();
        SpeakingChartsActivity screen = Speak.open(SpeakingChartsActivity.class, LaunchOperate::openSpeakChartsActivity);
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.rlv_speak_charts);
        // Four rows are counted right after setup, with no wait.
        assertEquals(4, Speak.count(list));
        assertEquals("张三", Speak.text(Speak.row(list, 0), R.id.tv_myname));
        // Speak.row lays the list out again, so this returns the current row 0 view before the
        // tap.
        Speak.row(list, 0).findViewById(R.id.iv_myavatar).performClick();
        // mediaPlayer is a field of the screen read directly by the test; the wait lasts until the
        // download and start have happened.
        StubServer.idleUntil(() -> screen.mediaPlayer.isPlaying());
        // Robolectric's player state must be STARTED, matching isPlaying above.
        assertTrue(shadowOf(screen.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
    }
}
