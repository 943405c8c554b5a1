/*
 * Serializable share payload that fills the name, cover and brief declared by BaseNovelVo, plus
 * author, chapter, charge and link fields.
 */
package com.zenrivo.novel.server.api.vo

import java.io.Serializable

class NovelShareVo: Serializable, BaseNovelVo {

    /**
     * The id is non-null and defaults to 0, so an unset id cannot be told apart from id 0.
     */
    var id: Long = 0L

    override var name: String? = null

    override var coverUrl: String? = null

    override var brief: String? = null

    var authorName: String? = null

    var chapterName: String? = null

    var chapter: String? = null

    var charge: Int? = null

    var href: String? = null

    override fun toString() = "NovelShareVo(id=$id)"
}
