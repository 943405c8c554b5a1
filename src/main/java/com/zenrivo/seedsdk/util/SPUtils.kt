/*
 * Writes a boolean into the private seed_sdk preferences; apply saves it asynchronously.
 */
package com.zenrivo.seedsdk.util

import android.content.Context

/** The SDK's own flags. */
object SPUtils {

    fun putBoolean(context: Context, key: String, value: Boolean) {
        context.getSharedPreferences("seed_sdk", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }
}
