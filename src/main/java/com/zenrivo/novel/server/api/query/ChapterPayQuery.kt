package com.zenrivo.novel.server.api.query

/**
 * Request body of CoinService.chapterPayInfo. No caller in the tree reads or sets a field.
 */
class ChapterPayQuery
