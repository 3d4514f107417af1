/*
 * Each event becomes one line made of its name and the map's toString, e.g. "play {channel=1}".
 */
package com.brivofen.android.ottplayer.analytics

import android.util.Log

/** Debug events go to the Android log. */
object AnalyticsManager {
    fun trackDebugEvent(name: String, params: Map<String, String> = emptyMap()) {
        Log.d("AnalyticsManager", "$name $params")
    }
}
