package com.zenrivo.novel.server.api.query

/**
 * Request body of NovelService.reportChapter: the chapter with an error and what the reader wrote of it.
 */
class ChapterReportQuery(var novelId: Long? = null, var chapterId: Long? = null, var reason: String? = null)
