package com.zenrivo.novel.server.api.query

/**
 * Request body of BookmarkService.getMyBookmark: the novel whose bookmarks are wanted.
 */
class BookmarkQuery(var novelId: Long?)
