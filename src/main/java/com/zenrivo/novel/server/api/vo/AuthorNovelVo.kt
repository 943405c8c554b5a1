package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Author block of NovelService.getNovelByAuthor; the author page builds an empty one when none
 * came back. No caller in the tree reads or sets a field.
 */
class AuthorNovelVo : Serializable
