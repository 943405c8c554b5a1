/*
 * Pairs each of the two notice kinds with an integer code: 0 for normal and 1 for system.
 */
package com.zenrivo.novel.server.api.vo

enum class NoticeType(val code: Int) {
    NORMAL_NOTICE(0),
    SYSTEM_NOTICE(1)
}
