package com.zenrivo.novel.server.api.vo

/**
 * Not Serializable, unlike most classes here; toString shows only replyId.
 */
class ReplayVo {

    var replyId: Long? = null
    /**
     * The reply that starts this one's thread; null for a top-level reply.
     */
    var parentId: Long? = null
    var content: String? = null
    var userId: Long? = null
    var userName: String? = null
    var portrait: String? = null
    var identify: Long? = null
    var createAt: Long? = null
    //是否可以举报
    var enableReport: Boolean? = null

    var enableDelete: Boolean? = null

    override fun toString(): String {
        return "ReplayVo(replyId=$replyId)"
    }

}
