package com.zenrivo.novel.server.api.query

/**
 * Request body of CoinService.chapterPayInfo: the locked chapter whose purchase options are asked for.
 */
class ChapterPayQuery(var novelId: Long? = null, var chapterId: Long? = null)
