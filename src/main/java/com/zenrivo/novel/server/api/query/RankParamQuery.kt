package com.zenrivo.novel.server.api.query

/**
 * One custom search parameter of a rank (RankVo.param). No caller in the tree reads or sets a
 * field.
 */
class RankParamQuery
