package com.zenrivo.novel.server.api.query

/**
 * Request body of RankService.getHeatRank: the board's id.
 */
class RankQuery(var id: Long?)
