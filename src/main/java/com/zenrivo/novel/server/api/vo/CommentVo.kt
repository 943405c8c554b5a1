/*
 * Open, serializable comment record whose fields all start as null. CommentDetailVo extends it.
 */
package com.zenrivo.novel.server.api.vo

import java.io.Serializable

open class CommentVo : Serializable {
    var id: Long? = null
    var userId: Long? = null
    var userName: String? = null
    var identify: Long? = null
    var portrait: String? = null
    var content: String? = null
    var score: Long? = null
    var replayCount: Long? = null
    var createAt: Long? = null
    var star: Boolean? = null
    var starCount: Long? = null

    /**
     * toString shows only id. CommentDetailVo overrides it the same way under its own name.
     */
    override fun toString(): String {
        return "CommentVo(id=$id)"
    }
}
