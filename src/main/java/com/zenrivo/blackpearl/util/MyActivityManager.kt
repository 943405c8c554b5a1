/*
 * Tracks the open activities and the one last set as current, all through weak references, so a
 * tracked activity can still be garbage-collected once it is gone.
 */
package com.zenrivo.blackpearl.util

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Keeps the stack of open activities and the one resumed last.
 */
class MyActivityManager private constructor() {

    private val activities = mutableListOf<WeakReference<Activity>>()
    private var currentActivity: WeakReference<Activity>? = null

    fun setCurrentActivity(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    /**
     * Null when none was set or the current activity was already collected.
     */
    fun getCurrentActivity(): Activity? = currentActivity?.get()

    fun addActivity(activity: Activity) {
        activities.add(WeakReference(activity))
    }

    fun removeActivity(activity: Activity) {
        // Also drops entries whose activity was already collected, so each removal prunes the
        // list.
        activities.removeAll { it.get() == null || it.get() === activity }
    }

    companion object {
        private val instance = MyActivityManager()

        @JvmStatic
        fun getInstance(): MyActivityManager = instance
    }
}
