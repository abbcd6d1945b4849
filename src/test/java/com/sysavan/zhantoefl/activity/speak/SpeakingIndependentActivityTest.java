/*
 * Checks independent speaking on a screen opened for one question, with recordings read from the
 * rlv_user_audio list. Each test first waits for the list to hold at least one row and keeps that
 * count as a baseline. recordUntil taps the speaking area once to start, waits until the timer
 * shows a given time, taps again to stop, and waits for the upload control. A third tap then
 * either uploads the answer or refuses it. The two tests compare the row count with the baseline:
 * one expects a new row with the user's nickname, the other expects the same count and a "too
 * short" toast.
 */
package com.sysavan.zhantoefl.activity.speak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.activity.Screens;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** K1: independent speaking, recorded after the 3-2-1 countdown and uploaded to the question's recordings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWritingMediaRecorder.class)
public class SpeakingIndependentActivityTest {

    /**
     * Set up again for each test and shared by the helpers below.
     */
    private SpeakingIndependentActivity screen;
    /**
     * The row count before this test records anything, so a successful upload is seen as exactly
     * one more row.
     */
    private int before;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        StubServer.signIn("13800000001", "toefl2017");
        screen = Speak.open(SpeakingIndependentActivity.class, host -> LaunchOperate.openSpeakIndependentActivity(host,
                new ArrayList<>(Collections.singletonList("3001")), "A person who influenced you", "0", "3", "1", "31", "2", "301"));
        // Waits for the first page of existing recordings, so the baseline is not taken from an
        // empty adapter.
        StubServer.idleUntil(() -> rows() >= 1);
        before = rows();
    }

    private int rows() {
        RecyclerListView list = screen.findViewById(R.id.rlv_user_audio);
        // An adapter that is not set yet counts as zero rows instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps record, waits out the countdown until the timer reads the given time, and taps stop. */
    private void recordUntil(String time) throws Exception {
        Speak.tap(screen, R.id.layout_user_speaking);
        // The same tap first runs the 3-2-1 countdown, so the timer reaches the requested time
        // only after the countdown has finished and recording has started.
        StubServer.idleUntil(() -> time.equals(Speak.text(screen.getWindow().getDecorView(), R.id.layout_transparent)));
        Speak.tap(screen, R.id.layout_user_speaking);
        // Once the upload control is visible, the stop tap has taken effect and a third tap on the
        // speaking area means "upload".
        StubServer.idleUntil(() -> screen.findViewById(R.id.tv_upload).getVisibility() == View.VISIBLE);
    }

    @Test
    public void recordedAnswerIsUploadedAndListed() throws Exception {
        // Three seconds is above the two-second minimum, so this answer should be accepted.
        recordUntil("00:03");
        Speak.tap(screen, R.id.layout_user_speaking);
        // Exactly one new row is expected; any other count keeps the wait going.
        StubServer.idleUntil(() -> rows() == before + 1);
        Screens.screenshot(screen, new File("target/speaking-independent.png"));
        assertEquals("录音上传成功", ShadowToast.getTextOfLatestToast());
        RecyclerListView list = screen.findViewById(R.id.rlv_user_audio);
        boolean mine = false;
        // The new row may not be the first one, so every row up to the new count is searched for
        // the signed-in user's nickname.
        for (int i = 0; i < before + 1; i++) {
            mine |= Speak.text(Speak.row(list, i), R.id.tv_user_nickname).equals("斩托福助教");
        }
        assertTrue(mine);
    }

    @Test
    public void answerShorterThanTwoSecondsIsNotUploaded() throws Exception {
        // Stopping at one second triggers the short-answer check when the upload tap comes.
        recordUntil("00:01");
        Speak.tap(screen, R.id.layout_user_speaking);
        StubServer.idleUntil(() -> "音频过短,无法上传,请重新录制".equals(ShadowToast.getTextOfLatestToast()));
        Speak.tap(screen, R.id.iv_record_repeat);
        // The condition is already true, so this call is used only for its idling before the count
        // is compared.
        StubServer.idleUntil(() -> true);
        assertEquals(before, rows());
    }
}
