/*
 * Tests the service that refreshes recommended programmes. Each test starts from one seeded row
 * and runs the work synchronously against the stub backend, a broken server, or no address at all.
 * It then checks the recommended_epg row count, the stored timestamp, the provider change
 * notification, and the job booked for the next run. Start reuses runWork to perform the same
 * refresh outside the assertions.
 */
package com.brivofen.android.ottplayer.dbupdateservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.net.Uri;

import androidx.core.app.JobIntentService;

import com.brivofen.android.ottplayer.StubBackend;
import com.brivofen.android.ottplayer.backend.rest.model.EPG;
import com.brivofen.android.ottplayer.databasemodule.DBHelper;
import com.brivofen.android.ottplayer.databasemodule.DBManager;
import com.brivofen.android.ottplayer.helper.SharedPreferencesHelper;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class UpdateRecommendedDBServiceTest {
    /**
     * Preference key whose presence and value the tests use to tell a successful refresh from one
     * that left things untouched.
     */
    private static final String STAMP = "last_recommended_update_timestamp";
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences updatePrefs = SharedPreferencesHelper.getUpdateRecommendedDBServiceSharedPreferences(context);
    private final JobScheduler scheduler = context.getSystemService(JobScheduler.class);

    /** Runs the enqueued work as JobScheduler would. */
    public static void runWork() {
        // Calls onHandleWork directly on the test thread, so the work has finished when runWork
        // returns. destroy() then runs the service's teardown, which the last test shows books the
        // next job.
        ServiceController<UpdateRecommendedDBService> service = Robolectric.buildService(UpdateRecommendedDBService.class).create();
        service.get().onHandleWork(new Intent());
        service.destroy();
    }

    private long rows() {
        return DatabaseUtils.queryNumEntries(DBHelper.getInstance(context).getReadableDatabase(), "recommended_epg");
    }

    @Before
    public void setUp() {
        // Seeds exactly one recommendation: a failed refresh must leave this single row, and a
        // successful one must replace it.
        DBManager.getInstance(context).replaceRecommendedEpgs(EpgModelMapperKt.mapEpgModel(List.of(new EPG("1", "1", "kept", null, 0L, 1L, 0))));
    }

    @Test
    public void refreshReplacesRecommendationsWithMostWatched() throws Exception {
        BackendStub stub = StubBackend.start();
        StubBackend.login("anna@example.com", "tulip-42");
        runWork();
        stub.stop();
        // Six rows means the seeded row is gone. Six is also the most that the stub's most-watched
        // answer holds, since it sorts by views and keeps the top six.
        assertEquals(6, rows());
        assertTrue(updatePrefs.getLong(STAMP, 0) > 0);
        // The provider's recommended_epg URI must have been notified, so readers of the provider
        // learn that the data changed.
        assertTrue(shadowOf(context.getContentResolver()).getNotifiedUris().stream().anyMatch(n ->
                n.uri.equals(Uri.parse("content://com.brivofen.android.ottplayer.playtv.EpgProvider/recommended_epg"))));
    }

    @Test
    public void failedOrUnsetBackendLeavesRecommendations() throws Exception {
        // The first run happens before any base_url is written in this test, and the second
        // against the broken server. Neither run may change the seeded row or write the timestamp.
        runWork();
        HttpServer broken = StubBackend.broken();
        // Points the app's base_url at the broken server's port on the loopback address.
        SharedPreferencesHelper.getAppPrefs().edit().putString("base_url", "http://127.0.0.1:" + broken.getAddress().getPort() + "/").commit();
        runWork();
        broken.stop(0);
        assertEquals(1, rows());
        assertFalse(updatePrefs.contains(STAMP));
    }

    @Test
    public void replyBeforeAwaitStillReleasesTheWork() throws Exception {
        UpdateRecommendedDBService.MostWatchedShowsCallback callback = new UpdateRecommendedDBService.MostWatchedShowsCallback();
        // The reply arrives before anyone waits. await must then return instead of blocking, which
        // the ten-second join checks by the thread having ended.
        callback.success(null);
        Thread work = new Thread(callback::await);
        work.start();
        work.join(10_000);
        assertFalse(work.isAlive());
    }

    @Test
    public void startEnqueuesAndDestroyBooksTheNextRun() throws Exception {
        // JobIntentService keeps its enqueuer, and so an earlier test's JobScheduler, in a static map.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        // start must enqueue exactly one job. Creating and destroying the service afterwards must
        // still leave one pending job, now carrying the delay until the next run.
        UpdateRecommendedDBService.start(context);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        Robolectric.buildService(UpdateRecommendedDBService.class).create().destroy();
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        long delay = jobs.get(0).getMinLatencyMillis();
        // The bounds are in milliseconds: 4 × 3,600,000 = 14,400,000 up to 6 × 3,600,000 =
        // 21,600,000.
        assertTrue(delay >= 4 * 3_600_000L && delay <= 6 * 3_600_000L);
    }
}
