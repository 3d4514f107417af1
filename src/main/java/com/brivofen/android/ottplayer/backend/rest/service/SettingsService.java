/*
 * Reads and writes user settings over the REST API: general settings, the channel PIN, default
 * settings lists, the Subs, audio and video default lists, and password changes. Each method
 * enqueues an IApi call with a ProxyCallback around an inner WrapperCallback. Most relay the
 * outcome to the caller, while saveUserPin and saveDefaultSettingsLists take no callback and do
 * nothing with either outcome. getSavedSettings also passes the server time to ServerTimeHelper
 * before replying.
 */
package com.brivofen.android.ottplayer.backend.rest.service;

import com.brivofen.android.ottplayer.backend.rest.api.IApi;
import com.brivofen.android.ottplayer.backend.rest.model.ChangeUserPasswordRequest;
import com.brivofen.android.ottplayer.backend.rest.model.ChannelDefaultPinWrapper;
import com.brivofen.android.ottplayer.backend.rest.model.DefaultSettings;
import com.brivofen.android.ottplayer.backend.rest.model.DefaultSettingsResponse;
import com.brivofen.android.ottplayer.backend.rest.model.GlobalChannelSettings;
import com.brivofen.android.ottplayer.backend.rest.model.GlobalSettingsListResponse;
import com.brivofen.android.ottplayer.backend.rest.model.Settings;
import com.brivofen.android.ottplayer.backend.rest.model.SettingsResponse;
import com.brivofen.android.ottplayer.backend.service.ARestService;
import com.brivofen.android.ottplayer.helper.ServerTimeHelper;
import com.brivofen.android.ottplayer.model.SettingsWrapper;

import retrofit2.Call;

public class SettingsService extends ARestService {
    /**
     * Sends the settings object as given; success carries no body.
     */
    public void saveSettings(Settings settings, IApi api, final WrapperCallback<Void> wrapper) {
        api.saveSettings(settings).enqueue(new ProxyCallback<>(new WrapperCallback<Void>() {
            @Override
            public void success(Void obj) {
                wrapper.success(obj);
            }

            @Override
            public void failure(Call<Void> call, Throwable throwable) {
                wrapper.failure(call, throwable);
            }
        }));
    }

    public void getSavedSettings(final WrapperCallback<SettingsWrapper> wrapper, IApi api) {
        api.getSavedSettings().enqueue(new ProxyCallback<>(new WrapperCallback<SettingsResponse>() {
            @Override
            public void success(SettingsResponse obj) {
                // ServerTimeHelper is given the server time before the caller's success runs. The
                // caller receives the settings inside a new SettingsWrapper rather than the raw
                // response.
                ServerTimeHelper.onServerTimeReceived(obj.getSettings().getServerTime());
                wrapper.success(new SettingsWrapper(obj.getSettings()));
            }

            @Override
            public void failure(Call<SettingsResponse> call, Throwable throwable) {
                // The failure is reported with a null Call.
                wrapper.failure(null, throwable);
            }
        }));
    }

    /**
     * Returns the PIN response as received, without conversion.
     */
    public void getUserPin(final WrapperCallback<ChannelDefaultPinWrapper> wrapper, IApi api) {
        api.getChannelSettingsPin().enqueue(new ProxyCallback<>(new WrapperCallback<ChannelDefaultPinWrapper>() {
            @Override
            public void success(ChannelDefaultPinWrapper obj) {
                wrapper.success(obj);
            }

            @Override
            public void failure(Call<ChannelDefaultPinWrapper> call, Throwable throwable) {
                wrapper.failure(call, throwable);
            }
        }));
    }

    /**
     * Both callbacks are empty, so the caller learns nothing of the outcome, and the method
     * returns as soon as the request is enqueued.
     */
    public void saveUserPin(GlobalChannelSettings settings, IApi api) {
        api.savePinSettings(settings).enqueue(new ProxyCallback<>(new WrapperCallback<Void>() {
            @Override
            public void success(Void result) {

            }

            @Override
            public void failure(Call<Void> call, Throwable t) {

            }
        }));
    }

    /**
     * Asks for the default settings lists with a fixed argument of 0 and relays the response, or
     * the failure with its Call.
     */
    public void getGlobalDefaultSettingsList(final WrapperCallback<DefaultSettingsResponse> globalSettingsCallback, IApi api) {
        api.getDefaultSettingsLists(0).enqueue(new ProxyCallback<>(new WrapperCallback<DefaultSettingsResponse>() {
            @Override
            public void success(DefaultSettingsResponse obj) {
                globalSettingsCallback.success(obj);
            }

            @Override
            public void failure(Call<DefaultSettingsResponse> call, Throwable t) {
                globalSettingsCallback.failure(call, t);
            }
        }));
    }

    /**
     * Like saveUserPin, enqueues the save and discards both outcomes.
     */
    public void saveDefaultSettingsLists(DefaultSettings defaultSettings, IApi api) {
        api.saveDefaultSettingsLists(defaultSettings).enqueue(new ProxyCallback<>(new WrapperCallback<Void>() {
            @Override
            public void success(Void result) {

            }

            @Override
            public void failure(Call<Void> call, Throwable t) {

            }
        }));
    }

    /**
     * getDefaultSubsList, getDefaultAudioList and getDefaultVideoList share one shape: each calls
     * its own endpoint and relays the GlobalSettingsListResponse, or the failure with its Call,
     * unchanged.
     */
    public void getDefaultSubsList(final WrapperCallback<GlobalSettingsListResponse> wrapper, IApi api) {
        api.getDefaultSubsList().enqueue(new ProxyCallback<>(new WrapperCallback<GlobalSettingsListResponse>() {
            @Override
            public void success(GlobalSettingsListResponse result) {
                wrapper.success(result);
            }

            @Override
            public void failure(Call<GlobalSettingsListResponse> call, Throwable t) {
                wrapper.failure(call, t);
            }
        }));
    }

    /**
     * Same relay as getDefaultSubsList, against the audio endpoint.
     */
    public void getDefaultAudioList(final WrapperCallback<GlobalSettingsListResponse> wrapper, IApi api) {
        api.getDefaultAudioList().enqueue(new ProxyCallback<>(new WrapperCallback<GlobalSettingsListResponse>() {
            @Override
            public void success(GlobalSettingsListResponse result) {
                wrapper.success(result);
            }

            @Override
            public void failure(Call<GlobalSettingsListResponse> call, Throwable t) {
                wrapper.failure(call, t);
            }
        }));
    }

    /**
     * Same relay again, against the video endpoint.
     */
    public void getDefaultVideoList(final WrapperCallback<GlobalSettingsListResponse> wrapper, IApi api) {
        api.getDefaultVideoList().enqueue(new ProxyCallback<>(new WrapperCallback<GlobalSettingsListResponse>() {
            @Override
            public void success(GlobalSettingsListResponse result) {
                wrapper.success(result);
            }

            @Override
            public void failure(Call<GlobalSettingsListResponse> call, Throwable t) {
                wrapper.failure(call, t);
            }
        }));
    }

    /**
     * The request object is sent as the caller built it. Success carries no body, and the failure
     * keeps its Call.
     */
    public void changeUserPassword(final WrapperCallback<Void> wrapper, ChangeUserPasswordRequest changeUserPasswordRequest, IApi api) {
        api.changeUserPassword(changeUserPasswordRequest).enqueue(new ProxyCallback<>(new WrapperCallback<Void>() {
            @Override
            public void success(Void result) {
                wrapper.success(result);
            }

            @Override
            public void failure(Call<Void> call, Throwable t) {
                wrapper.failure(call, t);
            }
        }));
    }
}
