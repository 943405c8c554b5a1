package com.zenrivo.novel.server.api.query

/**
 * Request body of BookmarkService.addBookmark: the place of the new bookmark and its page's opening words.
 */
class AddBookmarkQuery(
    var novelId: Long? = null,
    var chapterId: Long? = null,
    var chapterName: String? = null,
    var position: Long = 0,
    var content: String? = null
)
