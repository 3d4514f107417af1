/*
 * Runs each REST service end to end against a fresh local backend, started before every test and
 * stopped after it, so requests, tokens and saved data do not carry over between tests. Replies
 * are awaited with Reply.of. HTTP failures are checked through the HttpException code. Programme
 * answers are compared as id sets unless order is part of the check. The tests also pin down
 * ProxyCallback's token rules and what each service reports when the backend answers 500.
 */
package com.brivofen.android.ottplayer.backend.rest.service;

import static com.brivofen.android.ottplayer.StubBackend.api;
import static com.brivofen.android.ottplayer.StubBackend.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivofen.android.ottplayer.StubBackend;
import com.brivofen.android.ottplayer.StubBackend.Reply;
import com.brivofen.android.ottplayer.backend.rest.model.CategoryResponse;
import com.brivofen.android.ottplayer.backend.rest.model.ChangeUserPasswordRequest;
import com.brivofen.android.ottplayer.backend.rest.model.ChannelDefaultPinWrapper;
import com.brivofen.android.ottplayer.backend.rest.model.ChannelsResponse;
import com.brivofen.android.ottplayer.backend.rest.model.DefaultSettings;
import com.brivofen.android.ottplayer.backend.rest.model.DefaultSettingsResponse;
import com.brivofen.android.ottplayer.backend.rest.model.EPG;
import com.brivofen.android.ottplayer.backend.rest.model.EPGResponseNew;
import com.brivofen.android.ottplayer.backend.rest.model.GlobalChannelSettings;
import com.brivofen.android.ottplayer.backend.rest.model.GlobalSettingsListResponse;
import com.brivofen.android.ottplayer.backend.rest.model.Settings;
import com.brivofen.android.ottplayer.backend.service.MHApi;
import com.brivofen.android.ottplayer.helper.ServerTimeHelper;
import com.brivofen.android.ottplayer.helper.SharedPreferencesHelper;
import com.brivofen.android.ottplayer.model.ChannelCategoryWrapper;
import com.brivofen.android.ottplayer.model.EPGItem;
import com.brivofen.android.ottplayer.model.SettingsWrapper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import stub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        stub = StubBackend.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private static int code(Throwable error) {
        // Only for failures that came with an answer. A transport error is no HttpException and
        // would throw ClassCastException here.
        return ((HttpException) error).code();
    }

    private static Set<String> ids(EPGResponseNew response) {
        // Collected into a set, so order and duplicates are ignored.
        return response.getEpgs().stream().map(EPG::getId).collect(Collectors.toSet());
    }

    private void awaitRequest(String route) throws InterruptedException {
        // For saves that take no callback. Polls the backend's request log every 50 ms, up to 100
        // times (about 5 seconds), then fails if the route never arrived.
        for (int i = 0; i < 100 && !stub.requests.contains(route); i++) Thread.sleep(50);
        assertTrue(stub.requests.contains(route));
    }

    @Test
    public void loginCheckAndLogout() throws Exception {
        LoginService service = new LoginService();
        // A wrong password gives 401. ProxyCallback stores tokens only from 2xx answers, so
        // nothing is kept.
        assertEquals(401, code(login("anna@example.com", "wrong").error));
        assertNull(SharedPreferencesHelper.getToken());
        // The token kept by ProxyCallback is the one in the reply.
        String token = login("anna@example.com", "tulip-42").value.getToken();
        assertEquals(token, SharedPreferencesHelper.getToken());
        // Both flags are false, so a 401 here would neither drop the token nor be resent.
        assertNull(Reply.<Void>of(r -> service.checkForValidToken(r, api(), false, false)).error);
        assertNull(Reply.<Void>of(r -> service.logout(r, api())).error);
        // After logout, the same check is refused with 401.
        assertEquals(401, code(Reply.<Void>of(r -> service.checkForValidToken(r, api(), false, false)).error));
    }

    @Test
    public void channelsAndTheirCategories() throws Exception {
        login("ben@example.com", "harbour-7");
        ChannelsService service = new ChannelsService();
        List<Integer> access = Reply.<ChannelsResponse>of(
                r -> service.getAvailableChannels(r, api(), false)).value.getChannels().stream().map(c -> c.getAccess()).collect(Collectors.toList());
        // Six channels, and only the first has access 1.
        assertEquals(List.of(1, 0, 0, 0, 0, 0), access);
        // The synchronous variant returns the response itself. The third channel is read from it.
        assertEquals("Newsroom", service.getAvailableChannelsSynchronously(api()).getChannels().get(2).getName());
        Map<String, ChannelCategoryWrapper> categories = Reply.<Map<String, ChannelCategoryWrapper>>of(
                r -> service.getChannelCategories(r, api())).value;
        // Keyed by channel category id as sent. Each wrapper repeats its key as its id.
        assertEquals(Set.of("10", "50", "80", "100"), categories.keySet());
        assertEquals("50", categories.get("50").getId());
        assertEquals("Sport", categories.get("50").getCategory().getName());
    }

    @Test
    public void categories() throws Exception {
        login("ben@example.com", "harbour-7");
        // Programme categories come from another endpoint. Here Sport has id 130, while among
        // channel categories it is 50.
        assertEquals("Sport", Reply.<CategoryResponse>of(
                r -> new CategoriesService().getCategories(r, api())).value.getData().get("130"));
    }

    @Test
    public void programmeGuide() throws Exception {
        login("ben@example.com", "harbour-7");
        EPGService service = new EPGService();
        List<EPGItem> guide = Reply.<List<EPGItem>>of(r -> service.getEPG("1", r, api())).value;
        // Channel 1's guide is a list of EPGItem, ids 104 down to 101 in this order.
        assertEquals(List.of("104", "103", "102", "101"), guide.stream().map(i -> i.getEpg().getId()).collect(Collectors.toList()));
        // Day 0 of channels 1 and 2 holds 102 and 103 of channel 1 and 201 and 202. Day 1 holds
        // only 104, so 101 falls on neither day.
        assertEquals(Set.of("102", "103", "201", "202"), ids(Reply.<EPGResponseNew>of(
                r -> service.getDayEpgs(List.of("1", "2"), 0, r, api(), false)).value));
        assertEquals(Set.of("104"), ids(Reply.<EPGResponseNew>of(
                r -> service.getDayEpgs(List.of("1", "2"), 1, r, api(), false)).value));
        // Changes since an hour ago: 102 and 104 of channel 1, and 301.
        assertEquals(Set.of("102", "104", "301"), ids(Reply.<EPGResponseNew>of(
                r -> service.getEpgChanges(System.currentTimeMillis() - 60 * 60_000, r, api(), false)).value));
        assertEquals(Set.of("301", "302"), ids(Reply.<EPGResponseNew>of(r -> service.search("evening", r, api())).value));
        // onCancelSearch runs right after search returns, before any answer. The cancelled call
        // reaches failure with an IOException, and success is never called.
        Reply<EPGResponseNew> cancelled = Reply.of(r -> service.search("news", r, api()).onCancelSearch());
        assertNull(cancelled.value);
        assertTrue(cancelled.error instanceof IOException);
    }

    @Test
    public void filteredResults() throws Exception {
        login("anna@example.com", "tulip-42");
        FilteredResultsService service = new FilteredResultsService();
        // A category filter takes a programme category id. 130 gives 201 and 202, which the day
        // query showed are not channel 1's.
        assertEquals(Set.of("201", "202"), ids(Reply.<EPGResponseNew>of(r -> service.getFilteredResult("category", "130", r, api())).value));
        // An unknown filter name reaches the backend and comes back as 400, rather than being
        // rejected on the device.
        assertEquals(400, code(Reply.<EPGResponseNew>of(r -> service.getFilteredResult("colour", "red", r, api())).error));
        // Goes through MHApi's helper instead of the service. The order of the list is checked,
        // not just its ids.
        assertEquals(List.of("201", "301", "401", "501", "601", "103"), Reply.<EPGResponseNew>of(r -> MHApi.getInstance()
                .getMostWatchedShows(r, false)).value.getEpgs().stream().map(EPG::getId).collect(Collectors.toList()));
        // These shows belong to the account logged in above.
        assertEquals(Set.of("102", "301", "302"), ids(Reply.<EPGResponseNew>of(r -> service.getMyShows(r, api())).value));
    }

    @Test
    public void settingsPinListsAndPassword() throws Exception {
        login("anna@example.com", "tulip-42");
        SettingsService service = new SettingsService();
        Settings settings = new Settings();
        settings.setLanguage("de");
        // saveSettings has a callback, so its answer is awaited. A null error means a 2xx.
        assertNull(Reply.<Void>of(r -> service.saveSettings(settings, api(), r)).error);
        // Passing 0 sets the offset to minus now, so getServerTime is about 0. For it to be at
        // least before afterwards, reading the settings must pass a current server time to
        // ServerTimeHelper.
        ServerTimeHelper.onServerTimeReceived(0);
        long before = System.currentTimeMillis();
        assertEquals("de", Reply.<SettingsWrapper>of(
                r -> service.getSavedSettings(r, api())).value.getSettings().getLanguage());
        assertTrue(ServerTimeHelper.getServerTime() >= before);

        // saveUserPin and saveDefaultSettingsLists take no callback. The test waits for the
        // request to reach the backend before reading back.
        service.saveUserPin(new GlobalChannelSettings("1234"), api());
        awaitRequest("PUT settings/pin");
        assertEquals("1234", Reply.<ChannelDefaultPinWrapper>of(
                r -> service.getUserPin(r, api())).value.getData().getPin());

        // channelId 0 saves the global lists, which getGlobalDefaultSettingsList returns.
        service.saveDefaultSettingsLists(new DefaultSettings(0, List.of("en"), List.of("de", "en"), List.of("HD")), api());
        awaitRequest("PUT settings/defaults");
        DefaultSettings defaults = Reply.<DefaultSettingsResponse>of(
                r -> service.getGlobalDefaultSettingsList(r, api())).value.getData();
        assertEquals(List.of("de", "en"), defaults.getAudio());
        assertEquals(List.of("HD"), defaults.getVideo());

        // These are the lists on offer, not the ones saved. Only subtitles include off.
        assertEquals(List.of("off", "en", "de", "fr"), Reply.<GlobalSettingsListResponse>of(
                r -> service.getDefaultSubsList(r, api())).value.getData());
        assertEquals(List.of("en", "de", "fr"), Reply.<GlobalSettingsListResponse>of(
                r -> service.getDefaultAudioList(r, api())).value.getData());
        assertEquals(List.of("SD", "HD", "UHD"), Reply.<GlobalSettingsListResponse>of(
                r -> service.getDefaultVideoList(r, api())).value.getData());

        // A wrong old password gives 403, not 401, so ProxyCallback neither drops the token nor
        // resends.
        assertEquals(403, code(Reply.<Void>of(r -> service.changeUserPassword(r, new ChangeUserPasswordRequest("nope", "x"), api())).error));
        assertNull(Reply.<Void>of(r -> service.changeUserPassword(r, new ChangeUserPasswordRequest("tulip-42", "lily-9"), api())).error);
        // Afterwards the old password fails with 401 and the new one logs in, so the change
        // reached the account.
        assertEquals(401, code(login("anna@example.com", "tulip-42").error));
        assertNull(login("anna@example.com", "lily-9").error);
    }

    @Test
    public void proxyCallbackRules() throws Exception {
        LoginService service = new LoginService();
        // The backend does not accept this token, so each check below gets 401.
        SharedPreferencesHelper.setToken("expired");
        // With these flags the 401 is resent once with the same token. The second 401 reaches
        // failure, so two GET token requests arrive and the token is kept.
        assertEquals(401, code(Reply.<Void>of(r -> service.checkForValidToken(r, api(), false, true)).error));
        assertEquals(2, Collections.frequency(stub.requests, "GET token"));
        assertEquals("expired", SharedPreferencesHelper.getToken());

        // With the flags the other way round, there is one more request, three in all, and the
        // kept token is dropped.
        assertEquals(401, code(Reply.<Void>of(r -> service.checkForValidToken(r, api(), true, false)).error));
        assertEquals(3, Collections.frequency(stub.requests, "GET token"));
        assertNull(SharedPreferencesHelper.getToken());

        HttpServer broken = StubBackend.broken();
        // Points MHApi at the broken server. Every api() call below returns its IApi.
        MHApi.init("http://127.0.0.1:" + broken.getAddress().getPort() + "/");
        // Each service hands the 500 to failure as an HttpException, including those that turn the
        // body into other types.
        assertEquals(500, code(Reply.<EPGResponseNew>of(r -> new FilteredResultsService().getFilteredResult("title", "news", r, api())).error));
        assertEquals(500, code(Reply.<List<EPGItem>>of(r -> new EPGService().getEPG("1", r, api())).error));
        assertEquals(500, code(Reply.<SettingsWrapper>of(r -> new SettingsService().getSavedSettings(r, api())).error));
        assertEquals(500, code(Reply.<Map<String, ChannelCategoryWrapper>>of(r -> new ChannelsService().getChannelCategories(r, api())).error));
        assertEquals(500, code(Reply.<CategoryResponse>of(r -> new CategoriesService().getCategories(r, api())).error));
        // Stopped with no delay, since the server has no open exchanges left to finish.
        broken.stop(0);
    }
}
