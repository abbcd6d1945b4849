/*
 * Walks a listening practice set from the set list to its questions. The first row opens the audio
 * screen, which stores the lecture in the listening cache under the MD5 of its URL plus .mp3 and
 * then enables the start button. The test registers a 12 s duration for that file so the total
 * time reads 00:12. It then opens the question screen from the start button and checks that
 * destroying the audio screen leaves its first media player in the END state.
 */
package com.sysavan.zhantoefl.activity;

import static com.sysavan.zhantoefl.PracticeTestSupport.clickRow;
import static com.sysavan.zhantoefl.PracticeTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.text.Editable;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.listener.SimpleTextWatcher;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.constant.CommonConfig;
import com.sysavan.zhantoefl.utils.Md5Utils;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListenPracAudioActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        StubServer.signIn(StubServer.newPhone());
    }

    @Test
    public void downloadsTheLectureToItsMd5CacheThenOpensTheQuestions() throws Exception {
        PractiseListActivity list = Robolectric.buildActivity(PractiseListActivity.class, new Intent()
                .putExtra("subjectId", "2").putExtra("packageId", "3").putExtra("tagId", "")
                .putExtra("packOrTagName", "TPO 1").putExtra("type", "")).setup().get();
        final RecyclerListView rows = list.findViewById(R.id.rlv_practise_list);
        // The list must show both rows before row 0 is tapped.
        StubServer.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        clickRow(rows, 0);
        Intent audio = shadowOf(list).getNextStartedActivity();
        assertEquals(ListenPracAudioActivity.class.getName(), audio.getComponent().getClassName());

        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of each MediaPlayer created from here on, so the audio screen's
        // player can be inspected after the screen is destroyed.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
        ActivityController<ListenPracAudioActivity> screen = Robolectric.buildActivity(ListenPracAudioActivity.class, audio).setup();
        ListenPracAudioActivity player = screen.get();
        // The path is computed here on its own, so if the screen names its cached file differently
        // the length check never passes.
        final File cached = new File(CommonConfig.DirAppCacheListen,
                Md5Utils.encode("http://media8.learnsite.example/audio/lecture.wav") + ".mp3");
        StubServer.idleUntil(() -> cached.length() > 0 && player.findViewById(R.id.btn_start_practise).isEnabled()
                && ((TextView) player.findViewById(R.id.tv_introduction)).length() > 0);
        // getGlobalVisibleRect returns false when no part of the button is on screen.
        assertTrue(player.findViewById(R.id.btn_start_practise).getGlobalVisibleRect(new Rect()));
        Screens.screenshot(player, new File("target/listening-audio.png"));
        // MediaInfo(12000, 0) gives a 12000 ms duration with no preparation delay, shown as 00:12.
        // It is registered before the play tap, so the cached file already has a duration when it
        // is played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(12000, 0));
        // the player's time thread runs on Robolectric's clock and may reach the end (which resets the text)
        // within one idle step, so every text the total-time view shows is kept
        final TextView total = player.findViewById(R.id.tv_total_time);
        final List<String> shown = new ArrayList<>();
        total.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        player.findViewById(R.id.iv_play_audio_state).performClick();
        // Checks the recorded history of texts, not the current text, for the reason given above.
        StubServer.idleUntil(() -> shown.contains("00:12"));

        player.findViewById(R.id.btn_start_practise).performClick();
        Intent practice = shadowOf(player).getNextStartedActivity();
        assertEquals(ListeningPractiseActivity.class.getName(), practice.getComponent().getClassName());
        final ListeningPractiseActivity questions = Robolectric.buildActivity(ListeningPractiseActivity.class, practice)
                .setup().get();
        final View root = questions.getWindow().getDecorView();
        // Searches the whole window's texts, so the check does not depend on which view holds the
        // question.
        StubServer.idleUntil(() -> texts(root).contains("What is the lecture mainly about?"));
        Screens.screenshot(questions, new File("target/listening-question.png"));

        // Destroying through the controller runs the screen's full teardown.
        screen.destroy();
        // players.get(0) is the first player created after the listener was set.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
