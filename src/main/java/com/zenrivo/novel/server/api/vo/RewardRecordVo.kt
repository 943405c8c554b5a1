package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One entry of RewardService.getRewardRecords. No caller in the tree reads or sets a field.
 */
class RewardRecordVo : Serializable
