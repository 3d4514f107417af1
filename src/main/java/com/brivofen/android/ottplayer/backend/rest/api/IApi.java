/*
 * Declares the backend's REST endpoints for Retrofit. Each method returns an unsent Call, which a
 * service enqueues with a ProxyCallback or executes. Every path starts with V, so the version part
 * is set once per build. Bodies and answers are the Gson classes of the model package. Whether an
 * Authorization header is added is decided per request by MHApi's OkHttp interceptor, not by
 * anything declared here.
 */
package com.brivofen.android.ottplayer.backend.rest.api;

import com.brivofen.android.ottplayer.BuildConfig;
import com.brivofen.android.ottplayer.backend.rest.model.CategoryResponse;
import com.brivofen.android.ottplayer.backend.rest.model.ChangeUserPasswordRequest;
import com.brivofen.android.ottplayer.backend.rest.model.ChannelCategoriesResponse;
import com.brivofen.android.ottplayer.backend.rest.model.ChannelDefaultPinWrapper;
import com.brivofen.android.ottplayer.backend.rest.model.ChannelsPostModel;
import com.brivofen.android.ottplayer.backend.rest.model.ChannelsResponse;
import com.brivofen.android.ottplayer.backend.rest.model.DefaultSettings;
import com.brivofen.android.ottplayer.backend.rest.model.DefaultSettingsResponse;
import com.brivofen.android.ottplayer.backend.rest.model.EPGResponseNew;
import com.brivofen.android.ottplayer.backend.rest.model.GlobalChannelSettings;
import com.brivofen.android.ottplayer.backend.rest.model.GlobalSettingsListResponse;
import com.brivofen.android.ottplayer.backend.rest.model.LoginRequest;
import com.brivofen.android.ottplayer.backend.rest.model.LoginResponse;
import com.brivofen.android.ottplayer.backend.rest.model.Settings;
import com.brivofen.android.ottplayer.backend.rest.model.SettingsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The operator's backend. Every call but login is sent with the kept token.
 */
public interface IApi {
    /**
     * V is joined to each path with no separator, so any slash must be part of V itself. It can
     * appear in the annotations only because BuildConfig fields are compile-time constants. The
     * result is resolved against the base URL given to MHApi.init.
     */
    String V = BuildConfig.API_VERSION;

    /**
     * On a 2xx answer ProxyCallback stores the returned token. The interceptor then attaches it to
     * every later request.
     */
    @POST(V + "login")
    Call<LoginResponse> login(@Body LoginRequest request);

    /**
     * The answer has no body. ServicesTest shows that a token check made after logout gets 401.
     */
    @POST(V + "logout")
    Call<Void> logout();

    /**
     * Nothing is read from the body. The caller learns from the status code alone whether the kept
     * token is accepted: 2xx if it is, 401 if not.
     */
    @GET(V + "token")
    Call<Void> checkForValidToken();

    @GET(V + "categories")
    Call<CategoryResponse> getCategories();

    /**
     * The answer is a plain list of channels. BaseChannelController.setChannels takes this list
     * and writes it to the channels table.
     */
    @GET(V + "channels")
    Call<ChannelsResponse> getAvailableChannels();

    /**
     * The answer is keyed by channel category id, unlike getCategories, which lists programme
     * categories.
     */
    @GET(V + "channels/categories")
    Call<ChannelCategoriesResponse> getChannelCategories();

    /** all: also the programmes that have ended. */
    @GET(V + "epg/channel/{channelId}")
    Call<EPGResponseNew> getEPG(@Path("channelId") String channelId, @Query("all") boolean all);

    /**
     * POST carries the channel and day pairs in the body. The tests ask for one day of two
     * channels in a single call.
     */
    @POST(V + "epg/day")
    Call<EPGResponseNew> getDayEpg(@Body ChannelsPostModel channels);

    /**
     * since is a millisecond epoch time sent as a query parameter. The tests pass one hour before
     * now.
     */
    @GET(V + "epg/updates")
    Call<EPGResponseNew> getEpgUpdates(@Query("since") long timestamp);

    /**
     * q is free text. ServicesTest cancels one such search before its answer arrives.
     */
    @GET(V + "epg/search")
    Call<EPGResponseNew> search(@Query("q") String query);

    /** filter: category, channel or title. */
    @GET(V + "epg/filter")
    Call<EPGResponseNew> getFilteredResults(@Query("filter") String filter, @Query("query") String query);

    /**
     * There are no parameters. The answer depends only on the token the interceptor attaches.
     */
    @GET(V + "epg/mostwatched")
    Call<EPGResponseNew> getFilteredResultForMostWatched();

    /**
     * There are no parameters, so the shows returned are picked by the account behind the kept
     * token.
     */
    @GET(V + "epg/myshows")
    Call<EPGResponseNew> getFilteredResultForMyShows();

    /**
     * Sends the whole Settings object, language and serverTime both, as the new saved settings.
     */
    @PUT(V + "settings")
    Call<Void> saveSettings(@Body Settings settings);

    @GET(V + "settings")
    Call<SettingsResponse> getSavedSettings();

    /**
     * The PIN comes wrapped in data. ServicesTest reads back the PIN that savePinSettings stored.
     */
    @GET(V + "settings/pin")
    Call<ChannelDefaultPinWrapper> getChannelSettingsPin();

    @PUT(V + "settings/pin")
    Call<Void> savePinSettings(@Body GlobalChannelSettings settings);

    /**
     * channelId 0 asks for the global lists, as DefaultSettings states.
     */
    @GET(V + "settings/defaults")
    Call<DefaultSettingsResponse> getDefaultSettingsLists(@Query("channelId") int channelId);

    /**
     * The body's channelId selects which lists are replaced. The tests save the global ones with
     * 0.
     */
    @PUT(V + "settings/defaults")
    Call<Void> saveDefaultSettingsLists(@Body DefaultSettings defaultSettings);

    /**
     * Lists the choices on offer, not the ones chosen. The saved preferences come from
     * getDefaultSettingsLists.
     */
    @GET(V + "settings/subtitles")
    Call<GlobalSettingsListResponse> getDefaultSubsList();

    @GET(V + "settings/audio")
    Call<GlobalSettingsListResponse> getDefaultAudioList();

    @GET(V + "settings/video")
    Call<GlobalSettingsListResponse> getDefaultVideoList();

    /**
     * In the tests, a wrong old password is answered with 403. After a success, only the new
     * password logs in.
     */
    @PUT(V + "password")
    Call<Void> changeUserPassword(@Body ChangeUserPasswordRequest request);
}
