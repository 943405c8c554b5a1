package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One entry of RewardService.getRewardRecords.
 */
class RewardRecordVo : Serializable
