package com.zenrivo.blackpearl.event

/**
 * Asks the open reader to show a chapter.
 */
class ReadEvent(val chapterId: Long)
