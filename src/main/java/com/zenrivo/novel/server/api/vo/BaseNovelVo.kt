/*
 * Declares the nullable name, brief and cover URL shared by novel records, which CommonRankVo
 * implements.
 */
package com.zenrivo.novel.server.api.vo

interface BaseNovelVo {

    var name: String?

    var brief: String?

    var coverUrl: String?
}
