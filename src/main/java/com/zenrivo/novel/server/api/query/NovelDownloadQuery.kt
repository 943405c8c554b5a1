package com.zenrivo.novel.server.api.query

/**
 * Request body of the three NovelService download-info calls. No caller in the tree reads or
 * sets a field.
 */
class NovelDownloadQuery
