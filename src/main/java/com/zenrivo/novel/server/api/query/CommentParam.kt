/*
 * Holds a new comment's novel id, score and text, all nullable; toString prints the full text.
 */
package com.zenrivo.novel.server.api.query

class CommentParam {
    var novelId: Long? = null
    var score: Long? = null
    var content: String? = null

    override fun toString(): String {
        return "CommentParam(novelId=$novelId, score=$score, content=$content)"
    }

}
