package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One bookmark of BookmarkService.getMyBookmark: the chapter it marks (the catalogue's bookmark
 * tab lists and opens these).
 */
class BookmarkVo : Serializable {

    var chapterId: Long? = null

    var chapterName: String? = null
}
