/*
 * Checks, under Robolectric, that ChannelController keeps the channel list fetched from the stub
 * backend, filters it for the channel menu and by category, and writes each channel's visibility
 * and locked flags to the channels table. The stub is started, a login is made, the list is
 * fetched and handed to the controller, and the stub stops before any assertion. The checks
 * therefore read only controller state and the local database.
 */
package com.brivofen.android.ottplayer.controller;

import static com.brivofen.android.ottplayer.StubBackend.api;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.brivofen.android.ottplayer.StubBackend;
import com.brivofen.android.ottplayer.backend.rest.service.ChannelsService;
import com.brivofen.android.ottplayer.databasemodule.DBHelper;
import com.brivofen.android.ottplayer.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class ChannelControllerTest {

    /**
     * Reduces channels to their ids, so that lists compare by id and in order.
     */
    private static List<String> ids(List<ChannelItem> channels) {
        return channels.stream().map(ChannelItem::getId).collect(Collectors.toList());
    }

    @Test
    public void keepsChannelsWithAccessAndFiltersThem() throws Exception {
        BackendStub stub = StubBackend.start();
        StubBackend.login("anna@example.com", "tulip-42");
        ChannelController.INSTANCE.setChannels(new ChannelsService().getAvailableChannelsSynchronously(api()).getChannels());
        // Stopping here is possible because all that the assertions read is already held by the
        // controller or the database.
        stub.stop();

        assertEquals(List.of("1", "2", "3", "6"), ids(ChannelController.INSTANCE.getChannelsForChannelMenu()));
        assertEquals(List.of("1", "6"), ids(ChannelController.INSTANCE.getChannelsByCategory(10)));
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT id, visibility, locked FROM channels ORDER BY id", null)) {
            while (cursor.moveToNext()) rows.add(cursor.getString(0) + cursor.getInt(1) + cursor.getInt(2));
        }
        // Each row joins id, visibility and locked into one string, so "611" is channel 6 with
        // visibility 1 and locked 1. "500" is channel 5 with both flags 0, and 5 is also the id
        // missing from the menu list above; channel 4 appears in neither.
        assertEquals(List.of("110", "210", "310", "500", "611"), rows);
    }
}
