package com.zenrivo.novel.server.api.query

/**
 * Request body of NovelService.getRecommendBook. No caller in the tree reads or sets a field.
 */
class RecommendQuery
