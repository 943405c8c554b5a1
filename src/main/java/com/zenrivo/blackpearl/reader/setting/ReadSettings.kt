package com.zenrivo.blackpearl.reader.setting

import android.content.Context
import com.zenrivo.blackpearl.MyApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The reader's and the app's local settings, kept in SharedPreferences.
 */
class ReadSettings private constructor(context: Context) {

    /**
     * Private to the app, in the file read_settings.
     */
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

    fun setBackground(index: Int) {
        prefs.edit().putInt(KEY_BACKGROUND, index).apply()
    }

    /** The last light background, to return to when night mode ends. */
    fun lightBackground(): Int = prefs.getInt(KEY_LIGHT_BACKGROUND, 0)

    fun setLightBackground(index: Int) {
        prefs.edit().putInt(KEY_LIGHT_BACKGROUND, index).apply()
    }

    /**
     * Stored by ordinal, so a saved mode depends on PageMode's order.
     */
    fun getPageMode(): PageMode = PageMode.values()[prefs.getInt(KEY_PAGE_MODE, PageMode.TRANSLATION.ordinal)]

    fun setPageMode(pageMode: PageMode) {
        prefs.edit().putInt(KEY_PAGE_MODE, pageMode.ordinal).apply()
    }

    /** The text size of the page in sp. */
    fun getFontSize(): Int = prefs.getInt(KEY_FONT_SIZE, 18)

    fun setFontSize(fontSize: Int) {
        prefs.edit().putInt(KEY_FONT_SIZE, fontSize).apply()
    }

    /** The line height as a multiple of the text size. */
    fun getLineSpacing(): Float = prefs.getFloat(KEY_LINE_SPACING, 1.5f)

    fun setLineSpacing(lineSpacing: Float) {
        prefs.edit().putFloat(KEY_LINE_SPACING, lineSpacing).apply()
    }

    fun isVolumeTurnPage(): Boolean = prefs.getBoolean(KEY_VOLUME_TURN_PAGE, false)

    fun setVolumeTurnPage(volumeTurnPage: Boolean) {
        prefs.edit().putBoolean(KEY_VOLUME_TURN_PAGE, volumeTurnPage).apply()
    }

    /** Minutes read on the day of readTimeStamp(). */
    fun readTime(): Int = prefs.getInt(KEY_READ_TIME, 0)

    fun setReadTime(minutes: Int) {
        prefs.edit().putInt(KEY_READ_TIME, minutes).apply()
    }

    /**
     * Empty when never set.
     */
    fun readTimeStamp(): String = prefs.getString(KEY_READ_TIME_STAMP, "") ?: ""

    fun setReadTimeStamp(day: String) {
        prefs.edit().putString(KEY_READ_TIME_STAMP, day).apply()
    }

    /** Chapters opened today. */
    fun todayReadChapters(): Int = if (prefs.getString(KEY_READ_CHAPTERS_DAY, "") == today()) prefs.getInt(KEY_READ_CHAPTERS, 0) else 0

    fun addTodayReadChapter() {
        // The count and its day are written in one edit.
        prefs.edit().putInt(KEY_READ_CHAPTERS, todayReadChapters() + 1).putString(KEY_READ_CHAPTERS_DAY, today()).apply()
    }

    /**
     * The device's current day as yyyyMMdd. Locale.US keeps the digits ASCII, so stored days
     * compare as plain strings.
     */
    private fun today() = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

    companion object {
        private const val KEY_USE_LOCAL_DNS = "use_local_dns"
        private const val KEY_BACKGROUND = "background"
        private const val KEY_LAUNCH_COUNT = "launch_count"
        private const val KEY_NEED_RESET = "need_reset"
        private const val KEY_LIGHT_BACKGROUND = "light_background"
        private const val KEY_PAGE_MODE = "page_mode"
        private const val KEY_FONT_SIZE = "font_size"
        private const val KEY_LINE_SPACING = "line_spacing"
        private const val KEY_VOLUME_TURN_PAGE = "volume_turn_page"
        private const val KEY_READ_TIME = "read_time"
        private const val KEY_READ_TIME_STAMP = "read_time_stamp"
        private const val KEY_READ_CHAPTERS = "read_chapters"
        private const val KEY_READ_CHAPTERS_DAY = "read_chapters_day"

        @Volatile
        private var instance: ReadSettings? = null

        @JvmStatic
        fun getInstance(): ReadSettings = instance ?: synchronized(this) {
            instance ?: ReadSettings(MyApplication.getInstance()).also { instance = it }
        }
    }
}
