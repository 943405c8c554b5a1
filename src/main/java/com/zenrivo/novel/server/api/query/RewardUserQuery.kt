package com.zenrivo.novel.server.api.query

/**
 * Request body of RewardService.getRewardUsers. No caller in the tree reads or sets a field.
 */
class RewardUserQuery
