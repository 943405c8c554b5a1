package com.zenrivo.blackpearl.util

/**
 * The keys of the tracking values that web pages send with their events.
 */
object TrackKeys {
    const val pageNameKey = "page_name"
    const val widgetIdKey = "widget_id"
    const val fromPageNameKey = "f_page_name"
}
