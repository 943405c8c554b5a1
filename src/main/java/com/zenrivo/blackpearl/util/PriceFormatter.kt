package com.zenrivo.blackpearl.util

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Prices and amounts as the app shows them: Indonesian grouping (15.000, 1,5), no null.
 */
object PriceFormatter {

    @JvmStatic
    fun format(value: Double?): String =
        DecimalFormat("#,##0.##", DecimalFormatSymbols(Locale("in", "ID"))).format(value ?: 0.0)
}
