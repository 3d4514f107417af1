/*
 * Builds the single Retrofit IApi that services use. Each init call rebuilds it, which is how the
 * tests switch backends. init must run before getInstance, or the lateinit property throws.
 * getInstance returns whichever IApi the latest init built.
 */
package com.brivofen.android.ottplayer.backend.service

import com.brivofen.android.ottplayer.backend.rest.api.IApi
import com.brivofen.android.ottplayer.backend.rest.model.EPGResponseNew
import com.brivofen.android.ottplayer.backend.rest.service.FilteredResultsService
import com.brivofen.android.ottplayer.helper.SharedPreferencesHelper

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the one IApi for the backend at the URL given to init; its requests carry the kept token.
 */
class MHApi private constructor(val api: IApi) {

    /**
     * Creates a new FilteredResultsService on every call and passes retry to it unchanged.
     */
    fun getMostWatchedShows(callback: ARestService.WrapperCallback<EPGResponseNew>, retry: Boolean) {
        FilteredResultsService().getFilteredResultForMostWatched(callback, api, retry)
    }

    companion object {
        private lateinit var instance: MHApi

        @JvmStatic
        fun init(url: String) {
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val token = SharedPreferencesHelper.getToken()
                val request = chain.request()
                chain.proceed(if (token == null) request else request.newBuilder().header("Authorization", "Bearer $token").build())
            }.build()
            // Gson converts bodies both ways. The base URL is fixed in this IApi until init is
            // called again.
            instance = MHApi(Retrofit.Builder().baseUrl(url).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(IApi::class.java))
        }

        @JvmStatic
        fun getInstance(): MHApi = instance
    }
}
