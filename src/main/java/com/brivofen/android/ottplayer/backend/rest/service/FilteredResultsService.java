/*
 * Fetches EPG result sets through three endpoints: a filter-and-query lookup, a most-watched list
 * and a my-shows list. Each enqueues an IApi call with a ProxyCallback wrapping an inner
 * WrapperCallback that hands the EPGResponseNew to the caller.
 */
package com.brivofen.android.ottplayer.backend.rest.service;

import com.brivofen.android.ottplayer.backend.rest.api.IApi;
import com.brivofen.android.ottplayer.backend.rest.model.EPGResponseNew;
import com.brivofen.android.ottplayer.backend.service.ARestService;

import retrofit2.Call;

public class FilteredResultsService extends ARestService {
    /**
     * filter and query go to the API unchanged, and both success and failure, with its Call, reach
     * the caller.
     */
    public void getFilteredResult(String filter, String query, final WrapperCallback<EPGResponseNew> callback, IApi api) {
        api.getFilteredResults(filter, query).enqueue(new ProxyCallback<>(new WrapperCallback<EPGResponseNew>() {
            @Override
            public void success(EPGResponseNew epgrn) {
                callback.success(epgrn);
            }

            @Override
            public void failure(Call<EPGResponseNew> call, Throwable throwable) {
                callback.failure(call, throwable);
            }
        }));
    }

    /**
     * retryToken is handed to the ProxyCallback; this is the only method here that passes one.
     */
    public void getFilteredResultForMostWatched(final WrapperCallback<EPGResponseNew> callback, IApi api, boolean retryToken) {
        api.getFilteredResultForMostWatched().enqueue(new ProxyCallback<>(new WrapperCallback<EPGResponseNew>() {
            @Override
            public void success(EPGResponseNew epgrn) {
                callback.success(epgrn);
            }

            @Override
            public void failure(Call<EPGResponseNew> call, Throwable throwable) {
                callback.failure(call, throwable);
            }
        }, retryToken));
    }

    /**
     * Uses the my-shows endpoint and hands the response to callback.success unchanged.
     */
    public void getMyShows(final WrapperCallback<EPGResponseNew> callback, IApi api) {
        api.getFilteredResultForMyShows().enqueue(new ProxyCallback<>(new WrapperCallback<EPGResponseNew>() {
            @Override
            public void success(EPGResponseNew epgrn) {
                callback.success(epgrn);
            }

            @Override
            public void failure(Call<EPGResponseNew> call, Throwable throwable) {

            }
        }));
    }
}
