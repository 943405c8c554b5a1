/*
 * Serializable ranking entry that implements BaseNovelVo, overriding name, brief and coverUrl as
 * nullable fields that start null.
 */
package com.zenrivo.novel.server.api.vo

import java.io.Serializable

open class CommonRankVo : Serializable, BaseNovelVo {
    /** 小说Id */
    var novelId: Long? = null
    /** 小说名称 */
    override var name: String? = null
    /** 作者名 */
    var author: String? = null
    /** 小说简介 */
    override var brief: String? = null
    /** 字数 */
    var realWordCount: Long? = null
    /** 分类名 */
    var typeName: String? = null
    /** 封面地址 */
    override var coverUrl: String? = null
    /** 排名 */
    var rank: Int? = null
    /** 热度 */
    var heat: Int? = null
    /** 小说所有打赏总数 */
    var totalReward: Long? = null

    var status: Int? = null

    var stars: Long? = null

    var bonus: Long? = null

    /**
     * toString omits heat, status, stars and bonus, so those values never appear in log output.
     */
    override fun toString(): String {
        return "CommonRankVo(novelId=$novelId, name=$name, author=$author, brief=$brief, realWordCount=$realWordCount, typeName=$typeName, coverUrl=$coverUrl, rank=$rank, totalReward=$totalReward)"
    }
}
