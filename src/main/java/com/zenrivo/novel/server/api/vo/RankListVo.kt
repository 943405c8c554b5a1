package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Answer of RankService.getHeatRank. No caller in the tree reads or sets a field.
 */
class RankListVo : Serializable
