/*
 * Signs a fixed account in to the stub server and opens the user's recordings screen through the
 * app's launcher helper. Once the list has filled, it checks the last row: the duration text it
 * shows, and a visible booking control whose tap starts the booking activity.
 */
package com.sysavan.zhantoefl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.activity.bespoke.Bespoke1Activity;
import com.sysavan.zhantoefl.activity.speak.Speak;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K4: my recordings list the signed-in user's own answers; an unbooked one offers a teacher's review. */
@RunWith(RobolectricTestRunner.class)
public class MySpeakActivityTest {

    @Test
    public void ownRecordingsAreListedAndCanBeBooked() throws Exception {
        StubServer.ensureRunning();
        StubServer.signIn("13800000002", "toefl2017");
        MySpeakActivity screen = Speak.open(MySpeakActivity.class, LaunchOperate::openMySpeakActivity);
        RecyclerListView list = screen.findViewById(R.id.rlv_user_audio);
        // The list loads asynchronously from the stub server, so the test idles until at least one
        // row is bound before reading any row.
        StubServer.idleUntil(() -> Speak.count(list) >= 1);
        // Reads the last bound row; with a single recording that is index 0.
        View row = Speak.row(list, Speak.count(list) - 1);
        assertEquals("5", Speak.text(row, R.id.tv_audio_duration));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_yuyue).getVisibility());
        row.findViewById(R.id.tv_yuyue).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Bespoke1Activity.class.getName(), next.getComponent().getClassName());
    }
}
