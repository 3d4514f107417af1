/*
 * Holds the current channel list in memory and in the database. setChannels replaces both, and the
 * getters filter the in-memory copy. Subclasses can change what is kept by overriding
 * getUpdatedChannelList, and what menus show by overriding the getters.
 */
package com.brivofen.android.ottplayer.controller

import com.brivofen.android.ottplayer.backend.rest.model.Channel
import com.brivofen.android.ottplayer.base.BaseApplication
import com.brivofen.android.ottplayer.databasemodule.DBManager
import com.brivofen.android.ottplayer.model.ChannelItem

open class BaseChannelController {
    /**
     * Empty until setChannels runs. Each getter builds a new list, so callers may change the
     * result without affecting this one.
     */
    private var channels: List<ChannelItem> = emptyList()

    /**
     * Takes the channel list as ChannelsService delivers it, keeps what getUpdatedChannelList
     * leaves, and writes that to the channels table that recommendations are joined to.
     */
    fun setChannels(channelList: MutableList<Channel>) {
        // Filtered before the copy, so the database holds exactly the channels the getters see,
        // hidden ones included.
        channels = getUpdatedChannelList(channelList).map(::ChannelItem)
        DBManager.getInstance(BaseApplication.getAppContext()).replaceChannels(channels)
    }

    fun getAllVisibleChannels(): MutableList<ChannelItem> = channels.filter { it.visibility }.toMutableList()

    /**
     * By default every channel is kept, in the given order.
     */
    open fun getUpdatedChannelList(originChannelList: MutableList<Channel>): MutableList<Channel> = originChannelList

    open fun getChannelsForChannelMenu(): MutableList<ChannelItem> = getAllVisibleChannels()

    /**
     * Matches on the category id. Hidden channels are left out even when their category matches.
     */
    open fun getChannelsByCategory(category: Long): MutableList<ChannelItem> =
        getAllVisibleChannels().filter { it.category == category }.toMutableList()
}
