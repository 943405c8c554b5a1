package com.zenrivo.blackpearl.reader.setting

import android.content.Context
import com.zenrivo.blackpearl.MyApplication

/**
 * The reader's and the app's local settings, kept in SharedPreferences.
 */
class ReadSettings private constructor(context: Context) {

    private val prefs = context.getSharedPreferences("read_settings", Context.MODE_PRIVATE)

    /** Whether the system DNS is used instead of the app's own DNS (read at start). */
    fun isUseLocalDns(): Boolean = prefs.getBoolean(KEY_USE_LOCAL_DNS, false)

    fun setUseLocalDns(useLocalDns: Boolean) {
        prefs.edit().putBoolean(KEY_USE_LOCAL_DNS, useLocalDns).apply()
    }

    /** How often the main screen was opened, counted up to 2. */
    fun getLaunchCount(): Int = prefs.getInt(KEY_LAUNCH_COUNT, 0)

    fun setLaunchCount(count: Int) {
        prefs.edit().putInt(KEY_LAUNCH_COUNT, count).apply()
    }

    /** Whether the read data is to be wiped at the next start. */
    fun shouldReset(): Boolean = prefs.getBoolean(KEY_NEED_RESET, false)

    fun setNeedReset(needReset: Boolean) {
        prefs.edit().putBoolean(KEY_NEED_RESET, needReset).apply()
    }

    /** The reader's page background (night mode is ReadBackground.NIGHT). */
    fun background(): ReadBackground =
        ReadBackground.values().firstOrNull { it.index == prefs.getInt(KEY_BACKGROUND, 0) } ?: ReadBackground.ZERO

    companion object {
        private const val KEY_USE_LOCAL_DNS = "use_local_dns"
        private const val KEY_BACKGROUND = "background"
        private const val KEY_LAUNCH_COUNT = "launch_count"
        private const val KEY_NEED_RESET = "need_reset"

        @Volatile
        private var instance: ReadSettings? = null

        @JvmStatic
        fun getInstance(): ReadSettings = instance ?: synchronized(this) {
            instance ?: ReadSettings(MyApplication.getInstance()).also { instance = it }
        }
    }
}
