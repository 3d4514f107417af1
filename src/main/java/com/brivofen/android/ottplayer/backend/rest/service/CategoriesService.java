/*
 * Fetches the category list asynchronously through the given IApi and relays the outcome to the
 * caller's WrapperCallback, wrapped in a ProxyCallback before enqueueing.
 */
package com.brivofen.android.ottplayer.backend.rest.service;

import com.brivofen.android.ottplayer.backend.rest.api.IApi;
import com.brivofen.android.ottplayer.backend.rest.model.CategoryResponse;
import com.brivofen.android.ottplayer.backend.service.ARestService;

import retrofit2.Call;

public class CategoriesService extends ARestService {
    /**
     * The inner callback forwards success and failure unchanged, including the original Call, so
     * the caller sees exactly what the request produced.
     */
    public void getCategories(final WrapperCallback<CategoryResponse> callback, IApi api) {
        api.getCategories().enqueue(new ProxyCallback<>(new WrapperCallback<CategoryResponse>() {
            @Override
            public void success(CategoryResponse obj) {
                callback.success(obj);
            }

            @Override
            public void failure(Call<CategoryResponse> call, Throwable throwable) {
                callback.failure(call, throwable);
            }
        }));
    }
}
