/*
 * Narrows channel lists to entries whose access equals 1. This applies both to raw backend
 * channels and to the visible channels the base controller supplies, and the category variant also
 * requires an exact category match.
 */
package com.brivofen.android.ottplayer.controller

import com.brivofen.android.ottplayer.backend.rest.model.Channel
import com.brivofen.android.ottplayer.model.ChannelItem

object ChannelController: BaseChannelController() {

    override fun getUpdatedChannelList(originChannelList: MutableList<Channel>): MutableList<Channel> {
        return originChannelList.filter { it.access == 1 }.toMutableList()
    }

    override fun getChannelsForChannelMenu(): MutableList<ChannelItem> {
        return super.getAllVisibleChannels().filter { it.access == 1}.toMutableList()
    }

    override fun getChannelsByCategory(category: Long): MutableList<ChannelItem> {
        return super.getAllVisibleChannels().filter { it.access == 1 && it.category == category}.toMutableList()
    }
}
