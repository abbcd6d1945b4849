/*
 * Runs integrated speaking from the material screen to an uploaded answer. The configured recorder
 * shadow writes a small file on stop, and every sound is reported as 60 seconds long, so the
 * material's total time reads 01:00 and the upload sends a non-empty file. The answer screen's
 * record area is tapped three times: to start recording, to stop once three seconds show, then to
 * upload once the upload label is visible.
 */
package com.sysavan.zhantoefl.activity.speak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.utils.LaunchOperate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** K2: integrated speaking, the material audio downloaded and played, then the answer recorded and uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWritingMediaRecorder.class)
public class SpeakingComprehensive2ActivityTest {

    @Test
    public void materialPlaysThenAnswerIsUploaded() throws Exception {
        StubServer.ensureRunning();
        StubServer.signIn("13800000001", "toefl2017");
        // 60000 ms shows as the 01:00 total time waited for below.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        SpeakingComprehensive2Activity material = Speak.open(SpeakingComprehensive2Activity.class, host ->
                LaunchOperate.openSpeakComprehensive2Activity(host, new ArrayList<>(Collections.singletonList("3003")),
                        "Library hours", "0", "3", "1", "33", "2", "302"));
        // The start button being enabled is the signal that the material has loaded, before the
        // audio is tapped.
        StubServer.idleUntil(() -> material.findViewById(R.id.btn_start_practise).isEnabled());
        Speak.tap(material, R.id.iv_play_audio_state);
        StubServer.idleUntil(() -> "01:00".equals(Speak.text(material.getWindow().getDecorView(), R.id.tv_total_time)));

        Speak.tap(material, R.id.btn_start_practise);
        Intent next = shadowOf(material).getNextStartedActivity();
        // The answer screen gets a non-empty text extra from the material screen.
        assertNotEquals("", next.getStringExtra("text"));
        SpeakingComprehensive3Activity answer = Robolectric.buildActivity(SpeakingComprehensive3Activity.class, next)
                .setup().get();
        RecyclerView recordings = answer.findViewById(R.id.rlv_user_audio);
        StubServer.idleUntil(() -> true);
        Speak.tap(answer, R.id.layout_user_speaking);
        // The recording timer reaching 00:03 on the transparent layout marks three seconds of
        // recording by Robolectric's clock.
        StubServer.idleUntil(() -> "00:03".equals(Speak.text(answer.getWindow().getDecorView(), R.id.layout_transparent)));
        Speak.tap(answer, R.id.layout_user_speaking);
        // The upload label appears only after recording has stopped.
        StubServer.idleUntil(() -> answer.findViewById(R.id.tv_upload).getVisibility() == View.VISIBLE);
        Speak.tap(answer, R.id.layout_user_speaking);
        // This toast is the sign that the server accepted the recording.
        StubServer.idleUntil(() -> "录音上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // the list reloads with the new recording; its answer must land within this test
        StubServer.idleUntil(() -> recordings.getAdapter() != null);
    }
}
