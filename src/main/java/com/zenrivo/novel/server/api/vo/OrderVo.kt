package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Order returned by CoinService.getCoinOrderInfo and RewardService.getRewardOrder; the gift page
 * passes it on to the pay page. No caller in the tree reads or sets a field.
 */
class OrderVo : Serializable
