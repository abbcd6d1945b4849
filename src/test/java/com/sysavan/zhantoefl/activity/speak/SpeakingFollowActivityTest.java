/*
 * Drives the follow-read screen end to end against StubServer: sign in, feed the Robolectric
 * microphone a synthetic tone, open the screen for one question, then record the first sentence
 * with two taps. The test waits until that row's score is no longer "0" and until the first item
 * in the progress strip is checked. The audio source keeps its sample counter across reads, so the
 * waveform continues smoothly from one buffer to the next.
 */
package com.sysavan.zhantoefl.activity.speak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.bean.speak.ReallyQuesListSecQuesBean;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/** K5: follow-read, one sentence recorded as WAV and scored by machinecorrect; the progress strip marks it. */
@RunWith(RobolectricTestRunner.class)
public class SpeakingFollowActivityTest {

    @Test
    public void recordedSentenceGetsAScore() throws Exception {
        // The server has to be up and the account signed in before the screen opens, because the
        // sentence list is loaded from it.
        StubServer.ensureRunning();
        StubServer.signIn("13800000001", "toefl2017");
        // a loud 440 Hz voice at the microphone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample index is kept across calls, so each buffer continues the sine where the
            // previous one stopped instead of restarting at phase zero.
            int t;

            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                // Each step writes one 16-bit sample into two bytes. If len is odd, the last byte
                // of the range is left untouched.
                for (int i = off; i + 1 < off + len; i += 2, t++) {
                    // The amplitude is 12000 of the 32767 maximum, at a 44100 Hz sample rate. For
                    // example, t=25 gives 440*25/44100 ≈ 0.2494 cycles, close to the peak, so s =
                    // 11999.
                    short s = (short) (12000 * Math.sin(2 * Math.PI * 440 * t / 44100.0));
                    // Little-endian PCM, low byte first. For 11999 (0x2EDF), b[i]=0xDF and
                    // b[i+1]=0x2E.
                    b[i] = (byte) s;
                    b[i + 1] = (byte) (s >> 8);
                }
                // The full requested length is always reported, so the recorder never sees a short
                // read.
                return len;
            }
        });
        ReallyQuesListSecQuesBean question = new ReallyQuesListSecQuesBean();
        question.setId(637);
        question.setName("测试");
        SpeakingFollowActivity screen = Speak.open(SpeakingFollowActivity.class,
                host -> LaunchOperate.openSpeakFollowActivity(host, "", null, question));
        RecyclerListView list = screen.findViewById(R.id.rlv_speak_follow);
        // The three sentence rows have to be bound before any row can be looked up.
        StubServer.idleUntil(() -> Speak.count(list) == 3);

        // the first sentence opens expanded
        assertEquals(View.VISIBLE, Speak.row(list, 0).findViewById(R.id.layout_audio_control).getVisibility());
        Speak.row(list, 0).findViewById(R.id.iv_user_record_state).performClick();
        // This is a real wall-clock pause between the start tap and the stop tap, so the recording
        // covers about 2.5 seconds of samples.
        Thread.sleep(2500);
        Speak.row(list, 0).findViewById(R.id.iv_user_record_state).performClick();
        // "0" is the score the row shows before scoring; waiting for any other value means the
        // score request has come back.
        StubServer.idleUntil(() -> !"0".equals(Speak.text(Speak.row(list, 0), R.id.tv_result_score)));

        assertNotEquals("0", Speak.text(Speak.row(list, 0), R.id.tv_result_score));
        RecyclerListView progress = screen.findViewById(R.id.rlv_practise_progress);
        assertTrue(((CheckBox) Speak.row(progress, 0).findViewById(R.id.speak_follow_number)).isChecked());
    }
}
