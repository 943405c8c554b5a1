/*
 * Thin wrappers over android.util.Log. The one-argument methods log under the tag "blackpearl",
 * and the two-argument ones use the caller's tag.
 */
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

    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }
}
