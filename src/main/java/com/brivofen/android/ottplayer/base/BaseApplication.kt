/*
 * Stores the application context in a static for code that has none of its own, such as
 * SharedPreferencesHelper, and starts UpdateRecommendedDBService at launch.
 */
package com.brivofen.android.ottplayer.base

import android.app.Application
import android.content.Context

import com.brivofen.android.ottplayer.dbupdateservice.UpdateRecommendedDBService

class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned before the service starts, because getAppContext throws until appContext is
        // set.
        appContext = applicationContext
        UpdateRecommendedDBService.start(this)
    }

    companion object {
        private lateinit var appContext: Context

        @JvmStatic
        fun getAppContext(): Context = appContext
    }
}
