/*
 * App-side wrappers around the backend models. ChannelItem copies a channel's fields once, so
 * later changes to the Channel do not reach it. The other wrappers keep a reference and read
 * through it.
 */
package com.brivofen.android.ottplayer.model

import com.brivofen.android.ottplayer.backend.rest.model.Channel
import com.brivofen.android.ottplayer.backend.rest.model.ChannelCategory
import com.brivofen.android.ottplayer.backend.rest.model.EPG
import com.brivofen.android.ottplayer.backend.rest.model.Settings

/** A channel as the channel controller keeps it. */
class ChannelItem(channel: Channel) {
    val id = channel.id
    val name = channel.name
    val access = channel.access
    val category = channel.category
    val visibility = channel.visibility
    val locked = channel.locked
}

class EPGItem(val epg: EPG) {
    val start: Long? get() = epg.start
}

/** A channel category with the id it was keyed by. */
class ChannelCategoryWrapper(val category: ChannelCategory, val id: String)

class SettingsWrapper(val settings: Settings)
