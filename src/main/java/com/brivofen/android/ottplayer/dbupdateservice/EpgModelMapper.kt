/*
 * Turns EPG models into ContentValues keyed by recommended_epg's column names, ready for
 * replaceRecommendedEpgs. A null start or end becomes a NULL column.
 */
package com.brivofen.android.ottplayer.dbupdateservice

import android.content.ContentValues

import com.brivofen.android.ottplayer.backend.rest.model.EPG

/** The backend's programmes as rows of recommended_epg, in the order given. */
fun mapEpgModel(list: List<EPG>): List<ContentValues> = list.map {
    ContentValues().apply {
        put("chan_id", it.channelId)
        put("epg_id", it.id)
        put("title", it.title)
        put("description", it.description)
        put("start_time", it.start)
        put("end_time", it.end)
        put("category_id", it.category)
    }
}
