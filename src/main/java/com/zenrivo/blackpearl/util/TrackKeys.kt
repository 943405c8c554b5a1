package com.zenrivo.blackpearl.util

/**
 * The keys of the tracking values that web pages send with their events.
 */
object TrackKeys {
    const val pageNameKey = "page_name"
    const val widgetIdKey = "widget_id"
    const val fromPageNameKey = "f_page_name"

    /** The source a screen reports when its starter named none. */
    const val defaultSource = "default"

    @JvmStatic
    fun getFromKey(): String = defaultSource
}
