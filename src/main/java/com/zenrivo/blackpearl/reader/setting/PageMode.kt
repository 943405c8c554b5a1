package com.zenrivo.blackpearl.reader.setting

/**
 * How the reader turns a page: at once, sliding, covering the old page, or scrolling up.
 */
enum class PageMode {
    /**
     * Stored by ordinal in the settings, so this order must not change.
     */
    NONE, TRANSLATION, COVER, SCROLL
}
