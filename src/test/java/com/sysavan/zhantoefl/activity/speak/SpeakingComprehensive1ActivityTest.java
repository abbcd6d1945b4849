/*
 * Opens the integrated reading screen the way LaunchOperate does, with one question id and the
 * remaining arguments as strings, waits until the loading view is GONE, then checks the header
 * title and that the switch to listening is visible.
 */
package com.sysavan.zhantoefl.activity.speak;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.utils.LaunchOperate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** K7: the integrated reading screen opens from LaunchOperate's call, fetches its question and drops the loading view. */
@RunWith(RobolectricTestRunner.class)
public class SpeakingComprehensive1ActivityTest {

    @Test
    public void opensAndLoadsItsQuestion() throws Exception {
        StubServer.ensureRunning();
        // The arguments follow openSpeakComprehensive1Activity's order; the integrated material
        // test passes the same values.
        SpeakingComprehensive1Activity screen = Speak.open(SpeakingComprehensive1Activity.class, host ->
                LaunchOperate.openSpeakComprehensive1Activity(host, new ArrayList<>(Collections.singletonList("3003")),
                        "Library hours", "0", "3", "1", "33", "2", "302"));
        StubServer.idleUntil(() -> screen.findViewById(R.id.base_load_state).getVisibility() == View.GONE);
        // The title is in the shared header, looked up from the window's decor view.
        assertEquals("Library hours", Speak.text(screen.getWindow().getDecorView(), R.id.base_header_title_tv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_speak_to_listening).getVisibility());
    }
}
