package com.zenrivo.blackpearl.util

import com.google.gson.Gson

/**
 * This device and install as web pages ask for them.
 */
object SystemUtils {

    /** The device's description (id, model, system, app version, channel, screen) as JSON. */
    @JvmStatic
    fun getDeviceInfo(): String = Gson().toJson(AppInfo.getDeviceInfo())

    /**
     * 0 when the device info carries no version code; the info is built again on every call.
     */
    @JvmStatic
    fun getVersionCode(): Int = AppInfo.getDeviceInfo().versionCode ?: 0
}
