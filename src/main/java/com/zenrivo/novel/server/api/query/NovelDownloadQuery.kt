package com.zenrivo.novel.server.api.query

/**
 * Request body of the NovelService download-info calls.
 */
class NovelDownloadQuery(var novelId: Long? = null)
