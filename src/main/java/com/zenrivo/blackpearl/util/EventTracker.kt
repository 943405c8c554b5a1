package com.zenrivo.blackpearl.util

import analytics.sdk.core.helper.DataBrainHelper
import android.content.Context
import org.json.JSONArray

/**
 * Reports a user action to the analytics service: an event id, then its category, action and up
 * to seven more values; empty values are left out.
 */
object EventTracker {

    @JvmStatic
    fun track(context: Context, eventId: String, category: String?, action: String, label: String,
              value1: String, value2: String, value3: String, value4: String, value5: String) {
        // Removing empty values shifts later ones left: with a blank label, value1 takes the third
        // slot.
        val values = listOf(category, action, label, value1, value2, value3, value4, value5).filterNot { it.isNullOrEmpty() }
        DataBrainHelper.getInstance().track(eventId, JSONArray(values).toString())
    }
}
