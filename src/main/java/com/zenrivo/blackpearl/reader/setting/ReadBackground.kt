package com.zenrivo.blackpearl.reader.setting

/**
 * The reader's page backgrounds, by the index that the settings keep, with the page and text
 * colours of each.
 */
enum class ReadBackground(val index: Int, val backgroundColor: Int, val textColor: Int) {
    /**
     * index is the value the settings store. background() takes the first match and falls back to
     * ZERO.
     */
    ZERO(0, 0xFFF5F0E6.toInt(), 0xFF333333.toInt()),
    FIRST(1, 0xFFE6D5B0.toInt(), 0xFF3B2F1E.toInt()),
    SECOND(2, 0xFFCDE3C8.toInt(), 0xFF23361F.toInt()),
    THIRD(3, 0xFFCFDDED.toInt(), 0xFF1F2C3B.toInt()),
    FOUR(4, 0xFFF0D3DA.toInt(), 0xFF3B1F26.toInt()),
    /**
     * The night background; lightBackground keeps the light one to return to.
     */
    NIGHT(5, 0xFF141414.toInt(), 0xFF8C8C8C.toInt())
}

/** The reader's code names the same backgrounds page styles. */
typealias PageStyle = ReadBackground
