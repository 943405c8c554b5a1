/*
 * Pairs eight comment, reply and notice operations with integer codes 1 through 8.
 */
package com.zenrivo.novel.server.api.vo

enum class OperationType (val code : Int){
    REPLAY_COMMENT(1),
    DELETE_REPLAY(2),
    COMMENT_LIKE(3),
    COMMENT_UNLIKE(4),
    SYSTEM_NOTICE(5),
    COMMENT_DELETED(6),
    COMMENT_REPORTED(7),
    REPLAY_REPORTED(8)
}
