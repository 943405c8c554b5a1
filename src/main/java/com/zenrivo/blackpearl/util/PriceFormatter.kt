package com.zenrivo.blackpearl.util

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Prices and amounts as the app shows them: Indonesian grouping (15.000, 1,5), no null.
 */
object PriceFormatter {

    @JvmStatic
    fun formatNumber(value: Double?): String = format(value)

    /** A word count: 950, or 12,5K from a thousand on. */
    @JvmStatic
    fun formatWordCount(count: Long): String = if (count < 1000) count.toString() else format(count / 100 / 10.0) + "K"

    /**
     * Indonesian symbols: '.' groups thousands and ',' marks decimals, two at most, so 15000.456
     * shows as 15.000,46; null shows "0".
     */
    @JvmStatic
    fun format(value: Double?): String =
        DecimalFormat("#,##0.##", DecimalFormatSymbols(Locale("in", "ID"))).format(value ?: 0.0)
}
