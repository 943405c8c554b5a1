package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One bookmark of BookmarkService.getMyBookmark; the reader keeps and hands these around without
 * reading a field. No caller in the tree reads or sets a field.
 */
class BookmarkVo : Serializable
