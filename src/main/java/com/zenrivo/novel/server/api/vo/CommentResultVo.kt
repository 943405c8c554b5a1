/*
 * Holds a code and message copied from either an OperationResultVo or a PublishResultVo.
 */
package com.zenrivo.novel.server.api.vo

class CommentResultVo {
    var code: Int? = null
    var message: String? = null

    /**
     * Both build overloads return a new CommentResultVo and leave the instance they are called on
     * unchanged.
     */
    fun build(operationResultVo: OperationResultVo): CommentResultVo {
        return CommentResultVo().also {
            it.code = operationResultVo.code
            it.message = operationResultVo.message
        }
    }

    override fun toString(): String {
        return "CommentResultVo(code=$code, message=$message)"
    }

    fun build(publishResultVo: PublishResultVo): CommentResultVo {
        return CommentResultVo().also {
            it.code = publishResultVo.code
            it.message = publishResultVo.message
        }
    }
}
