package com.zenrivo.novel.server.api.query

/**
 * Request body of RewardService.getRewardUsers.
 */
class RewardUserQuery
