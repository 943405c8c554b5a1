package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One entry of NovelService.getVoteConfig: the stars of one vote option.
 */
class VoteConfigVo : Serializable {
    /**
     * Stars of this option; null when the server sends none.
     */
    var amount: Int? = null
}
