/*
 * Tests the writing tag list on the exercise list screen (subject 4, question type 2), whose grid
 * merges two tag lists from the server into two items. Besides opening a tag's sets, it covers a
 * tap that lands while the reload after resume is half done. It also checks that no log line
 * contains the session token and that the grid still fills with no network. Two tests reach the
 * activity's packageItems list and the static mOkHttpClient by field name through reflection, so
 * renaming those fields breaks them.
 */
package com.sysavan.zhantoefl.activity;

import static com.sysavan.zhantoefl.PracticeTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.QuestionPackageItem;
import com.sysavan.zhantoefl.network.NetWorkerRetrofit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class ExerciseListActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        StubServer.signIn(StubServer.newPhone());
    }

    @Test
    public void writingMergesIndependentAndIntegratedTagsAndOpensTheSets() throws Exception {
        ExerciseListActivity list = Robolectric.buildActivity(ExerciseListActivity.class, new Intent()
                .putExtra("subjectId", "4").putExtra("questionTypeId", "2").putExtra("type", "")
                .putExtra("title", "独立写作")).setup().get();
        final GridView grid = list.findViewById(R.id.gv_exercise_list);
        StubServer.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        String row = texts(grid.getAdapter().getView(0, null, grid));
        // texts is given the view built for position 0. For a new user that row shows the tag
        // name, a category, and a done-of-total count with nothing done.
        assertTrue(row, row.contains("Start|教育类|完成0共1题"));

        // performItemClick with a null view still calls the grid's item listener, here for
        // position 0.
        grid.performItemClick(null, 0, 0);
        Intent sets = shadowOf(list).getNextStartedActivity();
        assertEquals(PractiseListActivity.class.getName(), sets.getComponent().getClassName());
        assertEquals("41", sets.getStringExtra("tagId"));
    }

    /**
     * Intent for the same writing list the first test opens.
     */
    private static Intent writing() {
        return new Intent().putExtra("subjectId", "4").putExtra("questionTypeId", "2").putExtra("type", "")
                .putExtra("title", "独立写作");
    }

    @Test
    public void aTapWhileTheListReloadsOpensTheSetOnScreen() throws Exception {
        ActivityController<ExerciseListActivity> screen = Robolectric.buildActivity(ExerciseListActivity.class, writing()).setup();
        final GridView grid = screen.get().findViewById(R.id.gv_exercise_list);
        StubServer.idleUntil(() -> grid.getAdapter() != null);
        // The id at position 1 before the reload is what the later tap must open.
        String second = ((QuestionPackageItem) grid.getAdapter().getItem(1)).getId();

        // back on the screen, it asks for both tag lists again; the tap comes after the first answer only
        screen.pause().resume();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        List<?> loading = ReflectionHelpers.getField(screen.get(), "packageItems");
        // Runs main-looper tasks one at a time while packageItems is empty. When the looper is
        // idle it sleeps 10 ms so that network replies can post work, and it gives up after 500
        // rounds.
        for (int i = 0; i < 500 && loading.isEmpty(); i++) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        // Only part of the reload may have arrived here, yet position 1 must still open the tag
        // read before it.
        grid.performItemClick(null, 1, 1);
        assertEquals(second, shadowOf(screen.get()).getNextStartedActivity().getStringExtra("tagId"));
    }

    @Test
    public void requestsAreNotLoggedOutsideADebugBuild() throws Exception {
        final GridView grid = Robolectric.buildActivity(ExerciseListActivity.class, writing()).setup().get()
                .findViewById(R.id.gv_exercise_list);
        StubServer.idleUntil(() -> grid.getAdapter() != null);
        // Scans every message logged during the load for the token that signIn stored.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(ZhanToeflApp.getToken()));
        }
    }

    @Test
    public void offlineTheListComesFromTheCache() throws Exception {
        final GridView online = Robolectric.buildActivity(ExerciseListActivity.class, writing()).setup().get()
                .findViewById(R.id.gv_exercise_list);
        StubServer.idleUntil(() -> online.getAdapter() != null);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the connectivity service reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // the connections of the last load go with the network
        String port = System.setProperty("http.proxyPort", "9");
        ReflectionHelpers.<OkHttpClient>getStaticField(NetWorkerRetrofit.class, "mOkHttpClient").connectionPool().evictAll();
        try {
            final GridView offline = Robolectric.buildActivity(ExerciseListActivity.class, writing()).setup().get()
                    .findViewById(R.id.gv_exercise_list);
            StubServer.idleUntil(() -> offline.getAdapter() != null);
            // Offline, the grid must still show the same two items the online load showed.
            assertEquals(2, offline.getAdapter().getCount());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
