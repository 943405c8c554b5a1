package com.zenrivo.novel.server.api.query

/**
 * Request body of RewardService.rewardNovel and getRewardOrder. No caller in the tree reads or
 * sets a field.
 */
class RewardOrderQuery
