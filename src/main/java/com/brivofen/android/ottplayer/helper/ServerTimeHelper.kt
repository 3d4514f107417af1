/*
 * Stores the gap between the clocks, e.g. a server 1000 ms ahead gives an offset of 1000, and adds
 * it back to the device clock when asked. The offset is 0 until a server time arrives.
 */
package com.brivofen.android.ottplayer.helper

/** Keeps how far the backend's clock is from this device's. */
object ServerTimeHelper {
    private var offset = 0L

    @JvmStatic
    fun onServerTimeReceived(serverTime: Long) {
        offset = serverTime - System.currentTimeMillis()
    }

    /** The backend's time now, in milliseconds since the epoch. */
    @JvmStatic
    fun getServerTime(): Long = System.currentTimeMillis() + offset
}
