package com.zenrivo.blackpearl.util

import android.app.Activity
import android.provider.Settings

/**
 * The screen brightness (0 to 255) of a window: its own, or the system's while it sets none.
 */
object BrightnessUtil {

    @JvmStatic
    fun getBrightness(activity: Activity): Int {
        val own = activity.window.attributes.screenBrightness
        // A negative screenBrightness means the window sets none. For example, 0.5 gives 127. An
        // unreadable system value falls back to 128.
        return if (own >= 0) (own * 255).toInt()
        else Settings.System.getInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128)
    }

    @JvmStatic
    fun setBrightness(activity: Activity, brightness: Int) {
        val attributes = activity.window.attributes
        // Clamped to 1..255, so it never goes negative, which would mean "use the system's". For
        // example, 128 gives about 0.502.
        attributes.screenBrightness = brightness.coerceIn(1, 255) / 255f
        activity.window.attributes = attributes
    }
}
