package com.zenrivo.novel.server.api.query

/**
 * Request body of NovelService.voteNovel: the stars given to the novel.
 */
class NovelVoteQuery(var novelId: Long? = null, var count: Int? = null)
