/*
 * Plain holder for one notice: the user, novel, comment and reply ids, a creation time, the text
 * fields and numeric type fields.
 */
package com.zenrivo.novel.server.api.vo

class NoticeVo {

    var id: Long? = null

    var userId: Long? = null

    var userName: String? = null

    var novelId: Long? = null

    var commentId: Long? = null

    var replyId: Long? = null

    var createAt: Long? = null

    var content: String? = null

    var portrait: String? = null

    var comment: String? = null

    var replay: String? = null

    var type: Long? = null

    var operation: Long? = null

    var identify: Long? = null

    /**
     * Only id is printed, so notices that log alike may hold different content.
     */
    override fun toString() =
        "NoticeVo(id=$id)"
}
