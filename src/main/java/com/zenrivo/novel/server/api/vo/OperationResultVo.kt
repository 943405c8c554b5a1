/*
 * Six result codes, 0 to 5, each with a message. Only success and the two deleted-content cases
 * carry non-empty text.
 */
package com.zenrivo.novel.server.api.vo

/**
 * message is a var, so assigning it changes the shared enum constant for every reader.
 */
enum class OperationResultVo(val code: Int, var message : String) {
    OPERATION_SUCCESS(0,"SUCCESS"),
    OPERATION_NO_AUTHORITY(1,""),
    COMMENT_NOT_EXIST(2,"Konten dihapus"),
    REPLAY_NOT_EXIST(3,"Konten dihapus"),
    COMMENT_ALREADY_STAR(4,""),
    COMMENT_NOT_STAR(5,"")
}
