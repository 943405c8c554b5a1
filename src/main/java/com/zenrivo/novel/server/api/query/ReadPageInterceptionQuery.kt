/*
 * All four inputs are nullable with no defaults, so any field the caller leaves out stays null;
 * toString prints each of them, including the whole novel id list.
 */
package com.zenrivo.novel.server.api.query

/**
 * 阅读页拦截 入参
 */
class ReadPageInterceptionQuery {

    //第一次打开app [true|false]
    var firstOpenApp: Boolean? = null

    //当前阅读章节id
    var currentReadChapterId: Long? = null

    //用户阅读过小说id集合
    var userReadNovelIdList: MutableList<Long>? = null

    //用户今天阅读章节数
    var todayReadChapterCount: Long? = null

    override fun toString(): String {
        return "ReadPageInterceptionQuery(firstOpenApp = $firstOpenApp , currentReadChapterId = $currentReadChapterId, userReadNovelIdList = $userReadNovelIdList, todayReadChapterCount = $todayReadChapterCount )"
    }

}
