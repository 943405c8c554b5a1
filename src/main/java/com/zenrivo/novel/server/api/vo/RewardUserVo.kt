package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One giver of the RewardService user lists (who gave most first): the user and the coins given.
 */
class RewardUserVo : Serializable {
    var userId: Long? = null
    var userName: String? = null
    var portrait: String? = null
    /**
     * Coins this user gave; the lists put the largest amount first.
     */
    var coin: Int? = null
}
