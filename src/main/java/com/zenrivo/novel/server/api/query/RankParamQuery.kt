package com.zenrivo.novel.server.api.query

/**
 * One custom search parameter of a rank (RankVo.param).
 */
class RankParamQuery
