package com.zenrivo.novel.server.api.query

/**
 * Request body of BookmarkService.getMyBookmark: the novel whose bookmarks are asked for.
 */
class BookmarkQuery(var novelId: Long? = null)
