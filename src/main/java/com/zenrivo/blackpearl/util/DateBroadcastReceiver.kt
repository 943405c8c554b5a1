package com.zenrivo.blackpearl.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Tells the screens that the date changed (a new day's reading time, check-in). */
class DateBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Set on every broadcast, even when it is already true; the intent's action is never
        // checked.
        Constant.getDateChanged().value = true
    }
}
