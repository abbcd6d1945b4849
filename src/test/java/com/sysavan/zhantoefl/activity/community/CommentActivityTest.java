/*
 * Posts a text comment and then a voice comment on article 4 and checks both come back in the
 * comment list. The text path types, sends and confirms the server stored the URL-encoded text.
 * The voice path switches the input mode, holds the record button with real touch events, fills
 * the recorder's file by hand and releases after three seconds. The list count goes from 0 to 1 to
 * 2, so each wait relies on the step before it.
 */
package com.sysavan.zhantoefl.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.widget.chat.AudioRecorder;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureRunning();
    }

    /** C5: a typed comment and a held-button voice comment reach the stand-in and come back in the list. */
    @Test
    public void textAndVoiceComments() throws Exception {
        StubServer.signIn("13900000005");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("id", "4").putExtra("name", "帖子");
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        RecyclerListView list = activity.findViewById(R.id.lv_comment);
        // The empty view showing means the first load of an empty list is done, so the later count
        // of one is the new comment.
        StubServer.idleUntil(() -> activity.findViewById(R.id.nodata_view).getVisibility() == View.VISIBLE);

        ((EditText) activity.findViewById(R.id.chat_txt_msg_et)).setText("我也在练 50% 的题");
        activity.findViewById(R.id.send_chat_btn).performClick();
        StubServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // URLEncoder writes a space as + and % as %25, so + is replaced by %20 to match how the
        // server's stored text is encoded.
        assertTrue(StubServer.get("/toefl/api/mobile/toefl/community/comments/4?page=1&pageSize=10")
                .contains(URLEncoder.encode("我也在练 50% 的题", "UTF-8").replace("+", "%20")));

        // Switches the input from text to voice so the hold-to-record button is the one in use.
        activity.findViewById(R.id.chat_model_ctv).performClick();
        View record = activity.findViewById(R.id.chat_record_btn);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The recorder is read from the button's private field; its file path is used right after
        // ACTION_DOWN has been sent.
        AudioRecorder recorder = ReflectionHelpers.getField(record, "mAudioRecorder");
        // Robolectric's recorder writes nothing, so the test writes 2048 zero bytes to give the
        // upload a non-empty file.
        try (FileOutputStream out = new FileOutputStream(recorder.getFilePath())) {
            out.write(new byte[2048]); // what the microphone recorded
        }
        // Under Robolectric this sleep advances the simulated clock, so the hold lasts three
        // seconds by that clock.
        SystemClock.sleep(3000);
        // The release event's time of 3000 ms matches the three seconds just slept.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 10, 0));
        StubServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // Position 0 holds the voice comment, so the newest comment must be listed first.
        View voiceRow = list.getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, voiceRow.findViewById(R.id.rl_audio).getVisibility());
    }
}
