package com.zenrivo.blackpearl.util

/**
 * The keys of the tracking values that web pages send with their events.
 */
object TrackKeys {
    const val pageNameKey = "page_name"
    const val widgetIdKey = "widget_id"
    const val fromPageNameKey = "f_page_name"

    /** Where a screen was opened from ("key_from"/"from" extras). */
    const val defaultFrom = "default"
    const val rewardLoginFrom = "reward_login"
    const val rewardGiftFrom = "reward_gift"
}
