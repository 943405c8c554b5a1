package com.zenrivo.blackpearl.util

/**
 * The keys of the tracking values that web pages send with their events, and the sources that
 * screens name.
 */
object TrackKeys {
    /**
     * Web pages send these exact strings as keys, so renaming one here stops its values from being
     * found.
     */
    const val pageNameKey = "page_name"
    const val widgetIdKey = "widget_id"
    const val fromPageNameKey = "f_page_name"

    /** Where a screen was opened from ("key_from"/"from" extras). */
    const val defaultFrom = "default"
    /**
     * These travel as extra values, and the receiving screen compares the strings, so both sides
     * must change together.
     */
    const val rewardLoginFrom = "reward_login"
    const val rewardGiftFrom = "reward_gift"

    /** Where the detail page and the sign-in it asks for were opened from ("key_from"). */
    const val bookDetail = "book_detail"
    const val downloadLogin = "download_login"
    const val addShelfLogin = "add_shelf_login"
    const val giftLogin = "gift_login"
    const val giftDetail = "gift_detail"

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

    /** The source a screen reports when its starter named none. */
    const val defaultSource = "default"

    /**
     * Always defaultSource, whichever screen asks.
     */
    @JvmStatic
    fun getFromKey(): String = defaultSource

    /** The source of a link that opened the app at its first start. */
    @JvmStatic
    fun getFirstOpenSource() = "first_open"

    /** The event of a deep link that opened the app. */
    @JvmStatic
    fun getDeepLinkKey() = "deep_link"

    /** The reader opened from the downloaded chapters. */
    object DOWNLOAD_CHAPTER {
        const val value = "download_chapter"
    }
}

/** Where a sign-in was asked for, as the sign-in screen's key_from extra tells it. */
enum class KeyFrom(val value: String) {
    /**
     * Screens receive value ("bottom_tab"), not the constant's name, so valueOf will not map it
     * back.
     */
    KEY_FROM_BOTTOM_TAB("bottom_tab");

    /** Where the reader asked for a screen. */
    companion object {
        /**
         * These are plain strings kept beside the enum, not KeyFrom constants, so values() and
         * valueOf never return them.
         */
        const val readDialog = "read_dialog"
        const val readAddShelf = "read_add_shelf"
        const val readBookmark = "read_bookmark"
        const val readBookDetail = "read_book_detail"
        const val readGiftLogin = "read_gift_login"
        const val readGift = "read_gift"
    }
}
