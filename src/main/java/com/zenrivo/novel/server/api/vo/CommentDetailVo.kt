/*
 * Adds report and delete flags to CommentVo. Reporting starts enabled and deleting starts
 * disabled.
 */
package com.zenrivo.novel.server.api.vo

class CommentDetailVo : CommentVo() {
    var enableReport: Boolean? = true
    var enableDelete: Boolean? = false

    override fun toString(): String {
        return "CommentDetailVo(id=$id)"
    }
}
