/*
 * The write side of the database as its callers see it. Each method replaces a table's full
 * contents instead of adding to them.
 */
package com.brivofen.android.ottplayer.databasemodule

import android.content.ContentValues

import com.brivofen.android.ottplayer.model.ChannelItem

interface IDBManager {
    /** Replaces all recommended programmes with rows of recommended_epg's columns. */
    fun replaceRecommendedEpgs(epgs: List<ContentValues>)

    fun replaceChannels(channels: List<ChannelItem>)
}
