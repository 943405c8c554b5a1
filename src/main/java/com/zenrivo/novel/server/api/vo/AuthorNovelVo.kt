package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Author block of NovelService.getNovelByAuthor: the author and their novels; the author page
 * builds an empty one when none came back.
 */
class AuthorNovelVo : Serializable {

    var name: String? = null

    var brief: String? = null

    var novels: List<NovelVo>? = null
}
