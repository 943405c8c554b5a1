/*
 * Serializable novel record that implements BaseNovelVo's name, cover and brief, plus author,
 * type, chapter, score, reward and update fields. Ids, word counts and the ugc, shelved, charged
 * and competition flags are non-null with 0 or false defaults. Every other field is nullable and
 * starts as null.
 */
package com.zenrivo.novel.server.api.vo

import java.io.Serializable

class NovelVo : Serializable, BaseNovelVo {

    /**
     * With a default of 0, a missing id reads as 0 rather than null.
     */
    var id: Long = 0

    override var coverUrl: String? = null

    var userId: Long = 0

    override var name: String? = null

    override var brief: String? = null

    var typeId: Long? = null

    var totalChapters: Long? = null

    var free: Boolean? = null

    var updated: Boolean? = null

    var completed: Boolean? = null

    var stars: Int? = null

    var authorName: String? = null

    var signed: Boolean? = null

    var enableReward : Boolean? = null

    var freeTime: Long? = null

    var ugc: Boolean = false
    
    var typeName: String? = null

    /**
     * wordCount and realWordCount are separate fields, and nothing here keeps them in step.
     */
    var wordCount: Long = 0

    var lastUpdateTime: Long? = null

    var lastReadChapter: Long? = null

    var score: Float? = null

    var akuScore: Float? = null

    var realWordCount: Long = 0

    var rank: Int? = null

    var shelved: Boolean = false

    var charged: Boolean = false

    var competition: Boolean = false

    var rewardMoney : Long?= null

    var rewardUserPortrait : String? = null

    var rewardUsers : Long?= null

    var rewardTimes : Long? = null

    var updatedAt: Long? = null

    override fun toString() = "NovelVo(id=$id)"
}
