/*
 * Loads channel data from the REST API: the channel list, either enqueued or fetched on the
 * calling thread, and a category map converted to ChannelCategoryWrapper values. The async paths
 * enqueue an IApi call with a ProxyCallback around an inner WrapperCallback that relays to the
 * caller.
 */
package com.brivofen.android.ottplayer.backend.rest.service;

import com.brivofen.android.ottplayer.backend.rest.api.IApi;
import com.brivofen.android.ottplayer.backend.rest.model.ChannelCategoriesResponse;
import com.brivofen.android.ottplayer.backend.rest.model.ChannelCategory;
import com.brivofen.android.ottplayer.backend.rest.model.ChannelsResponse;
import com.brivofen.android.ottplayer.backend.service.ARestService;
import com.brivofen.android.ottplayer.model.ChannelCategoryWrapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class ChannelsService extends ARestService {

    /**
     * retryToken goes to the ProxyCallback unchanged.
     */
    public void getAvailableChannels(final WrapperCallback<ChannelsResponse> wrapper, IApi api, boolean retryToken) {
        api.getAvailableChannels().enqueue(new ProxyCallback<>(new WrapperCallback<ChannelsResponse>() {
            @Override
            public void success(ChannelsResponse channelsResponse) {
                wrapper.success(channelsResponse);
            }

            @Override
            public void failure(Call<ChannelsResponse> call, Throwable throwable) {
                wrapper.failure(call, throwable);
            }
        }, retryToken));
    }

    /**
     * Blocks in execute(), so it must not run on the Android main thread. It returns the body,
     * which Retrofit leaves null for a non-2xx response, or null after a printed IOException or
     * RuntimeException.
     */
    public ChannelsResponse getAvailableChannelsSynchronously(IApi api) {
        try {
            return api.getAvailableChannels().execute().body();
        } catch (IOException|RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void getChannelCategories(final WrapperCallback<Map<String, ChannelCategoryWrapper>> wrapper, IApi api) {
        api.getChannelCategories().enqueue(new ProxyCallback<>(new WrapperCallback<ChannelCategoriesResponse>() {

            @Override
            public void success(ChannelCategoriesResponse categoriesResponse) {
                // Copies each entry and pairs the value with its own key: key "sport" with
                // category c becomes ChannelCategoryWrapper(c, "sport"). The HashMap keeps no
                // order.
                Map<String, ChannelCategory> data = categoriesResponse.getData();
                Map<String, ChannelCategoryWrapper> wrapperData = new HashMap<>();
                for(String key: data.keySet()){
                    wrapperData.put(key, new ChannelCategoryWrapper(data.get(key), key));
                }
                wrapper.success(wrapperData);
            }

            @Override
            public void failure(Call<ChannelCategoriesResponse> call, Throwable throwable) {
                // The failure is reported with a null Call.
                wrapper.failure(null, throwable);
            }
        }));
    }
}
