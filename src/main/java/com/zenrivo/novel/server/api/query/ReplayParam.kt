package com.zenrivo.novel.server.api.query

/**
 * Reply to a comment.
 */
class ReplayParam {
    /**
     * 	{"commentId":评论ID,"content":回复内容}	Json		否
     */
    var commentId: Long? = null
    /**
     * content may be null or empty; nothing here checks it.
     */
    var content: String? = null
    /**
     * The replied-to reply (0 for the comment itself).
     */
    var replyId: Long? = null

    override fun toString(): String {
        return "ReplayParam(commentId = $commentId, content = $content)"
    }


}
