package com.zenrivo.novel.server.api.query

/**
 * Request body of RankService.getHeatRank. No caller in the tree reads or sets a field.
 */
class RankQuery
