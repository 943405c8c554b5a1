package com.zenrivo.blackpearl.util

import android.util.Log

/**
 * The app's log.
 */
object AppLog {
    private const val TAG = "blackpearl"

    @JvmStatic
    fun info(message: String) {
        Log.i(TAG, message)
    }

    @JvmStatic
    fun debug(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun error(message: String) {
        Log.e(TAG, message)
    }
}
