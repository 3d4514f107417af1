/*
 * Checks the rules EpgProvider applies to other apps, against a database filled in setUp through
 * the same paths the app uses. Each test first sets the caller's package with callAs. It then
 * queries through the ContentResolver, which reaches the provider as if from that package. Only
 * the launcher's package may read, it may reach only the recommended_epg and config paths, and no
 * caller may write.
 */
package com.brivofen.android.ottplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteAccessPermException;
import android.net.Uri;

import com.brivofen.android.ottplayer.backend.rest.model.Channel;
import com.brivofen.android.ottplayer.backend.rest.model.EPG;
import com.brivofen.android.ottplayer.controller.ChannelController;
import com.brivofen.android.ottplayer.databasemodule.DBManager;
import com.brivofen.android.ottplayer.dbupdateservice.EpgModelMapperKt;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class EpgProviderTest {
    private static final String PROVIDER = "content://com.brivofen.android.ottplayer.playtv.EpgProvider/";
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    private static Channel channel(String id, boolean visibility, boolean locked) {
        // Every test channel has access 1 and category 10. Only visibility and locked vary.
        return new Channel(id, "Channel " + id, 1, 10, visibility, locked);
    }

    private static EPG epg(String channelId, String title) {
        // The title also serves as the programme id. Start, end and category are the same for all,
        // so rows differ only by channel and title.
        return new EPG(title, channelId, title, null, 0L, 1L, 110);
    }

    /** Makes the provider see calls from that package, as from another app. */
    public static void callAs(String packageName) {
        // The same uid is reused on every call. Mapping it to another package changes which caller
        // the provider sees from then on.
        ShadowBinder.setCallingUid(10077);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(10077, packageName);
    }

    private Cursor query(String path) {
        return resolver.query(Uri.parse(PROVIDER + path), null, null, null, null);
    }

    @Before
    public void setUp() {
        // Channel 1 is visible and unlocked, 2 is hidden and 3 is locked.
        ChannelController.INSTANCE.setChannels(new ArrayList<>(List.of(
                channel("1", true, false), channel("2", false, false), channel("3", true, true))));
        // Five programmes in this order: one on locked channel 3, then two on channel 1 with one
        // on hidden channel 2 between them, and one on channel 9, which has no channels row.
        DBManager.getInstance(context).replaceRecommendedEpgs(EpgModelMapperKt.mapEpgModel(List.of(
                epg("3", "locked"), epg("1", "first"), epg("2", "hidden"), epg("9", "no channel"), epg("1", "second"))));
    }

    @Test
    public void launcherReadsRecommendedProgrammesOfVisibleUnlockedChannels() {
        callAs(BuildConfig.CALLER_ID);
        List<String> titles = new ArrayList<>();
        try (Cursor cursor = query("recommended_epg")) {
            while (cursor.moveToNext()) titles.add(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        }
        // Drop channel 3 for being locked, 2 for being hidden and 9 for having no row, and channel
        // 1's two programmes remain in the order inserted.
        assertEquals(List.of("first", "second"), titles);
    }

    @Test
    public void launcherReadsTheConfigRow() {
        callAs(BuildConfig.CALLER_ID);
        try (Cursor cursor = query("config")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // Compares against the same BuildConfig value DBHelper inserted when it created the
            // database.
            assertEquals(BuildConfig.BASE_URL, cursor.getString(cursor.getColumnIndexOrThrow("base_url")));
        }
    }

    @Test
    public void refusals() {
        // The refusal message comes from the app's string resource, so the test does not depend on
        // its wording.
        String message = context.getString(R.string.sqlite_access_exception_message);
        // No callAs has run yet, so the call comes with the default calling uid, and even config
        // is refused.
        assertEquals(message, assertThrows(SQLiteAccessPermException.class, () -> query("config")).getMessage());
        callAs("com.example.other");
        assertEquals(message, assertThrows(SQLiteAccessPermException.class, () -> query("recommended_epg")).getMessage());
        callAs(BuildConfig.CALLER_ID);
        // The channels table exists in the database but not as a provider path. The launcher gets
        // IllegalArgumentException for it, not a permission error.
        assertThrows(IllegalArgumentException.class, () -> query("channels"));
        // Even the launcher may not write. The insert is refused with the permission exception.
        assertThrows(SQLiteAccessPermException.class, () -> resolver.insert(Uri.parse(PROVIDER + "config"), new ContentValues()));
    }
}
