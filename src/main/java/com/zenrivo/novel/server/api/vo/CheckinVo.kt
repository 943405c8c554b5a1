package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Answer of TaskService.getCheckInfo: the week's check-in, which SignInView shows.
 */
class CheckinVo : Serializable {
    /** The stars of each day of the week, the first day first. */
    var stars: List<Int>? = null

    /** Days checked in this week, today's included once it is done. */
    var days: Int? = null

    /** Whether today's check-in is done. */
    var checked: Boolean? = null
}
