/*
 * Walks the app through one refresh and prints each step instead of asserting. It logs in, loads
 * channels into ChannelController, runs the recommendation work, stops the stub, and then reads
 * the EpgProvider. The order matters: the provider is queried only after the work has filled it,
 * and the last step reads the job that the work left pending.
 */
package com.brivofen.android.ottplayer.dbupdateservice;

import android.app.job.JobScheduler;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brivofen.android.ottplayer.BuildConfig;
import com.brivofen.android.ottplayer.EpgProviderTest;
import com.brivofen.android.ottplayer.StubBackend;
import com.brivofen.android.ottplayer.backend.rest.service.ChannelsService;
import com.brivofen.android.ottplayer.controller.ChannelController;

import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.BackendStub;

/**
 * The start: Robolectric creates the app from its manifest as a device would; this does the
 * host's, the launcher's and the missing screens' part against the stub backend.
 * Run with: mvn -B -ntp -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStub stub = StubBackend.start();
        System.out.println("backend stub at " + stub.url());
        // A null error from login counts as success; any other result prints "refused", but the
        // run continues.
        System.out.println("login: " + (StubBackend.login("anna@example.com", "tulip-42").error == null ? "ok" : "refused"));
        ChannelController.INSTANCE.setChannels(new ChannelsService().getAvailableChannelsSynchronously(StubBackend.api()).getChannels());
        System.out.println("channels in the menu: " + ChannelController.INSTANCE.getChannelsForChannelMenu().size());
        UpdateRecommendedDBServiceTest.runWork();
        stub.stop();

        EpgProviderTest.callAs(BuildConfig.CALLER_ID);
        for (String path : new String[]{"recommended_epg", "config"}) {
            System.out.println("launcher reads " + path + ":");
            try (Cursor cursor = context.getContentResolver().query(
                    Uri.parse("content://com.brivofen.android.ottplayer.playtv.EpgProvider/" + path), null, null, null, null)) {
                while (cursor.moveToNext()) {
                    StringBuilder row = new StringBuilder(" ");
                    // Prints every column of the row as name=value, reading each value as a string
                    // whatever its stored type.
                    for (int i = 0; i < cursor.getColumnCount(); i++) row.append(' ').append(cursor.getColumnName(i)).append('=').append(cursor.getString(i));
                    System.out.println(row);
                }
            }
        }
        // get(0) expects the work to have left a pending job and throws if there is none. The
        // minimum latency is added to now to print the time of the next run.
        long delay = context.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getMinLatencyMillis();
        System.out.println("next refresh booked for " + Instant.now().plusMillis(delay));
    }
}
