package com.zenrivo.blackpearl.util

/**
 * The keys of the tracking values that web pages send with their events, and the sources that
 * screens name.
 */
object TrackKeys {
    const val pageNameKey = "page_name"
    const val widgetIdKey = "widget_id"
    const val fromPageNameKey = "f_page_name"

    /** Where a screen was opened from ("key_from"/"from" extras). */
    const val defaultFrom = "default"
    const val rewardLoginFrom = "reward_login"
    const val rewardGiftFrom = "reward_gift"

    /** Where a detail page was opened from ("key_from"). */
    object ETAction {
        @JvmStatic
        fun fromTrendingSearch() = "search_trending"

        @JvmStatic
        fun fromKiraSearch() = "search_kira"

        @JvmStatic
        fun fromRankSearch() = "search_rank"

        @JvmStatic
        fun fromRecommendSearch() = "search_recommend"
    }
}
