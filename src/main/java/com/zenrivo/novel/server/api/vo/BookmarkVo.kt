package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One bookmark of BookmarkService.getMyBookmark: a place in a chapter (the offset of the first
 * character of the marked page) with the page's opening words.
 */
class BookmarkVo : Serializable {
    var id: String? = null
    var novelId: Long? = null
    var chapterId: Long? = null
    var chapterName: String? = null
    /**
     * 0, the chapter's start, when the answer leaves it out.
     */
    var position: Long = 0
    var content: String? = null
}
