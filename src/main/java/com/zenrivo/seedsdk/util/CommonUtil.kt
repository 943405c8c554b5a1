package com.zenrivo.seedsdk.util

import android.content.Context

/** Resource helpers of the SDK's screens. */
object CommonUtil {

    @JvmStatic
    fun getString(context: Context, resId: Int): String = context.getString(resId)
}
