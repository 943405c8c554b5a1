package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One entry of StarService.getStarRank.
 */
class StarRankVo : Serializable
