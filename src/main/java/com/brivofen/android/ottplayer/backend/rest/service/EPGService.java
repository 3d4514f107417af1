/*
 * Calls the programme-guide endpoints: one channel's EPG, day EPGs for many channels, changes
 * since a timestamp, and a cancellable search. Each method enqueues an IApi call with a
 * ProxyCallback around an inner WrapperCallback. Only getEPG reshapes the data, turning EPG
 * entries into sorted EPGItem objects, while the others pass the EPGResponseNew through.
 */
package com.brivofen.android.ottplayer.backend.rest.service;

import com.brivofen.android.ottplayer.backend.rest.api.IApi;
import com.brivofen.android.ottplayer.backend.rest.model.ChannelPostModel;
import com.brivofen.android.ottplayer.backend.rest.model.ChannelsPostModel;
import com.brivofen.android.ottplayer.backend.rest.model.EPG;
import com.brivofen.android.ottplayer.backend.rest.model.EPGResponseNew;
import com.brivofen.android.ottplayer.backend.service.ARestService;
import com.brivofen.android.ottplayer.model.EPGItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

public class EPGService extends ARestService {

    /**
     * Returned by search. Its single method lets call::cancel implement it.
     */
    public interface CancelSearchListener {
        void onCancelSearch();
    }

    public void getEPG(String channelId, final WrapperCallback<List<EPGItem>> callback, IApi api) {
        api.getEPG(channelId, true).enqueue(new ProxyCallback<>(new WrapperCallback<EPGResponseNew>() {
            @Override
            public void success(EPGResponseNew epgrn) {
                List<EPGItem> epgs = new ArrayList<>();
                for (EPG epg : epgrn.getEpgs()) {
                    epgs.add(new EPGItem(epg));
                }
                // Reversing the start comparison puts the latest start first: items starting at
                // 18:00, 20:00 and 19:00 come out as 20:00, 19:00, 18:00.
                Collections.sort(epgs, Collections.reverseOrder(
                        (firstEpg, secondEpg) -> firstEpg.getStart().compareTo(secondEpg.getStart())));
                callback.success(epgs);
            }

            @Override
            public void failure(Call<EPGResponseNew> call, Throwable throwable) {
                // Passes a null Call rather than the one received.
                callback.failure(null, throwable);
            }
        }));
    }

    /**
     * Builds one ChannelPostModel per channel id, all sharing the same day, and sends them in a
     * single request; an empty list still sends a request. retry is handed to the ProxyCallback.
     */
    public void getDayEpgs(List<String> channelIds, int day, final WrapperCallback<EPGResponseNew> callback,
                           IApi api, boolean retry) {
        List<ChannelPostModel> channels = new ArrayList<>();
        for (String channelId : channelIds) {
            channels.add(new ChannelPostModel(channelId, day));
        }
        api.getDayEpg(new ChannelsPostModel(channels)).enqueue(new ProxyCallback<>(new WrapperCallback<EPGResponseNew>() {
            @Override
            public void success(EPGResponseNew epgrn) {
                callback.success(epgrn);
            }

            @Override
            public void failure(Call<EPGResponseNew> call, Throwable throwable) {
                callback.failure(call, throwable);
            }
        }, retry));
    }

    /**
     * The response, or the failure with its Call, goes straight to the caller; retry goes to the
     * ProxyCallback.
     */
    public void getEpgChanges(long timestamp, final WrapperCallback<EPGResponseNew> callback,
                              IApi api, boolean retry) {
        api.getEpgUpdates(timestamp).enqueue(new ProxyCallback<>(new WrapperCallback<EPGResponseNew>() {
            @Override
            public void success(EPGResponseNew epgrn) {
                callback.success(epgrn);
            }

            @Override
            public void failure(Call<EPGResponseNew> call, Throwable throwable) {
                callback.failure(call, throwable);
            }
        }, retry));
    }

    /**
     * The Call is kept in a local so the returned listener can reference it: calling
     * onCancelSearch cancels this request and no other.
     */
    public CancelSearchListener search(String query, final WrapperCallback<EPGResponseNew> callback, IApi api) {
        Call<EPGResponseNew> call = api.search(query);
        call.enqueue(new ProxyCallback<>(new WrapperCallback<EPGResponseNew>() {
            @Override
            public void success(EPGResponseNew epgrn) {
                callback.success(epgrn);
            }

            @Override
            public void failure(Call<EPGResponseNew> call, Throwable t) {
                callback.failure(call, t);
            }
        }));
        return call::cancel;
    }
}
