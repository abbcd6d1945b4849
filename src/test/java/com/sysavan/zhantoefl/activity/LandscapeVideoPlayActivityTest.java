/*
 * Launches the landscape player through LaunchOperate, using a settings screen only as the
 * context, then drives the player's VideoView shadow. Preparing starts playback and the play
 * button toggles it. The speed label cycles between X1.5 and X1.0, and releasing the seek bar
 * seeks to its progress. Idle controls hide after three seconds, and completion closes the screen.
 */
package com.sysavan.zhantoefl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.utils.LaunchOperate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import io.vov.vitamio.widget.VideoView;

@RunWith(RobolectricTestRunner.class)
public class LandscapeVideoPlayActivityTest {

    @Test
    public void videoPlaysPausesSeeksChangesSpeedHidesControlsAndClosesAtTheEnd() {
        MySettingActivity host = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        LaunchOperate.openLandscapeVideoPlayA(host, "http://www.learnsite.example/v/analysis.mp4");
        // The launch is captured rather than run, so the player is built from that exact intent
        // and must receive the path unchanged.
        Intent open = shadowOf(host).getNextStartedActivity();
        LandscapeVideoPlayActivity player =
                Robolectric.buildActivity(LandscapeVideoPlayActivity.class, open).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("http://www.learnsite.example/v/analysis.mp4", shadow.getVideoPath());

        // the platform player reports it is ready
        shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(video.isPlaying());

        // Each tap flips the playing state, so two taps return to playing.
        player.findViewById(R.id.start_pause_iv).performClick();
        assertFalse(video.isPlaying());
        player.findViewById(R.id.start_pause_iv).performClick();
        assertTrue(video.isPlaying());

        TextView speed = player.findViewById(R.id.play_speed_tv);
        speed.performClick();
        assertEquals("X1.5", speed.getText().toString());
        speed.performClick();
        assertEquals("X1.0", speed.getText().toString());

        SeekBar bar = player.findViewById(R.id.media_progressbar);
        // Progress 65000 out of a maximum of 600000 is applied as a position, and the video ends
        // up at position 65000.
        bar.setMax(600000);
        bar.setProgress(65000);
        // Only the stop-tracking callback is invoked, as at the end of a drag, and the position is
        // checked right after it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(65000, video.getCurrentPosition());

        // Advancing the main looper's clock by 3 s runs the delayed hiding of the controls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, player.findViewById(R.id.control_layout).getVisibility());

        shadow.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertTrue(player.isFinishing());
    }
}
