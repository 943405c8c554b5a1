package com.zenrivo.blackpearl.util

import com.zenrivo.blackpearl.persistence.NovelEntity
import com.zenrivo.novel.server.api.vo.ChapterVo

/**
 * A place in a book: a chapter and the text offset of the page read.
 */
class ReadRecord(val chapterId: Long, val chapterIndex: Int, val offset: Long)

object ReadRecordUtil {

    /**
     * The chapter's sort value serves as its index, narrowed to Int.
     */
    @JvmStatic
    fun create(chapter: ChapterVo, offset: Long) = ReadRecord(chapter.id, chapter.sort.toInt(), offset)
}

/** The book's reading progress, kept in its local row. */
var NovelEntity.readProgress: ReadRecord
    get() = ReadRecord(lastReadChapterId, lastReadChapterIndex, lastReadChapterOffset.toLong())
    set(value) {
        // All three parts of the place are written together, so they always describe the same
        // page.
        lastReadChapterId = value.chapterId
        lastReadChapterIndex = value.chapterIndex
        lastReadChapterOffset = value.offset.toInt()
        // Every write stamps the read time, even when the place has not changed.
        lastReadTime = System.currentTimeMillis()
    }
