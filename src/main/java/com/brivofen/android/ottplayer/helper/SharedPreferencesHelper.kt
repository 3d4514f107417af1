/*
 * Opens two private preference files by name on each call. The token lives in app_prefs, where
 * ProxyCallback writes it and MHApi's interceptor reads it before every request.
 */
package com.brivofen.android.ottplayer.helper

import android.content.Context
import android.content.SharedPreferences

import com.brivofen.android.ottplayer.base.BaseApplication

object SharedPreferencesHelper {
    private const val TOKEN = "token"

    /** The app's settings, base_url among them, and the kept login token. */
    @JvmStatic
    fun getAppPrefs(): SharedPreferences =
        BaseApplication.getAppContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    @JvmStatic
    fun getUpdateRecommendedDBServiceSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("update_recommended_db_service", Context.MODE_PRIVATE)

    @JvmStatic
    fun getToken(): String? = getAppPrefs().getString(TOKEN, null)

    @JvmStatic
    fun setToken(token: String?) = getAppPrefs().edit().putString(TOKEN, token).apply()
}
