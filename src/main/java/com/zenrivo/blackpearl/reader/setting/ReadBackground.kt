package com.zenrivo.blackpearl.reader.setting

/**
 * The reader's page backgrounds, by the index that the settings keep.
 */
enum class ReadBackground(val index: Int) {
    ZERO(0), FIRST(1), SECOND(2), THIRD(3), FOUR(4), NIGHT(5)
}
