package com.zenrivo.novel.server.api.query

/**
 * Request body of RewardService.rewardNovel and getRewardOrder: the gift (prop) given to a novel,
 * from one of its chapters (0 when given from the book page).
 */
class RewardOrderQuery(
    var novelId: Long? = null,
    var chapterId: Long? = null,
    var propId: Long? = null
)
