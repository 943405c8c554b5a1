/*
 * Pixel sizes read from the context's display metrics.
 */
package com.zenrivo.blackpearl.util

import android.content.Context

/**
 * Converts between density-independent and device pixels.
 */
object DensityUtil {

    /**
     * Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 plus 0.5, so 5px.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
