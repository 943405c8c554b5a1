package com.zenrivo.blackpearl.util

import androidx.core.content.ContextCompat
import com.zenrivo.blackpearl.MyApplication

/**
 * Resource lookups that need no Context at the call site.
 */
object ColorUtils {

    @JvmStatic
    fun getColor(colorRes: Int): Int = ContextCompat.getColor(MyApplication.getInstance(), colorRes)

    @JvmStatic
    fun getString(stringRes: Int): String = MyApplication.getInstance().getString(stringRes)
}
