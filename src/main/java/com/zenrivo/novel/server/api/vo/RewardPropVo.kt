package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One gift of RewardService.getRewardProps; price is in coins or money depending on the pay mode.
 */
class RewardPropVo : Serializable {

    var id: Long? = null

    var identify: String? = null

    var name: String? = null

    var icon: String? = null

    /**
     * Coins or money units depending on the pay mode; the value carries no unit.
     */
    var price: Int? = null

    var stars: Int? = null
}
