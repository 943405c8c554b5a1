package com.zenrivo.novel.server.api.query

/**
 * Request body of BookmarkService.getMyBookmark. No caller in the tree reads or sets a field.
 */
class BookmarkQuery
