package com.zenrivo.novel.server.api.query

/**
 * Request body of NovelService.getRecommendBook.
 */
class RecommendQuery
